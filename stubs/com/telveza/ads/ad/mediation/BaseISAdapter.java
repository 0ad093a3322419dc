// Stand-in for the ad SDK's BaseISAdapter: not the real SDK; base of the interstitial/video adapters, keeps what
// configure is handed and turns notify...() into the listener's calls.
package com.telveza.ads.ad.mediation;

import android.app.Activity;
import android.content.Context;

import com.telveza.ads.ad.models.InterstitialAd;

public abstract class BaseISAdapter {
    private Context context;
    private MediationRequest<InterstitialAd> adRequest;
    private MediationListener<InterstitialAd> listener;

    public void configure(Context context, MediationRequest<InterstitialAd> adRequest,
                          MediationListener<InterstitialAd> listener) {
        this.context = context;
        this.adRequest = adRequest;
        this.listener = listener;
    }

    public abstract void preloadAd();

    public abstract void requestAd();

    public abstract void requestIfPreloaded();

    public abstract void requestSystemAlertIfPreloaded();

    public void destroy(MediationListener<InterstitialAd> listener) {
        this.listener = null;
    }

    protected Context getContext() {
        return context;
    }

    protected Activity getActivity() {
        return (Activity) context;
    }

    protected MediationRequest<InterstitialAd> getAdRequest() {
        return adRequest;
    }

    protected void notifyAdReady() {
        if (listener != null) {
            listener.onAdReady(this);
        }
    }

    protected void notifyAdReadyFailed(String message) {
        if (listener != null) {
            listener.onAdReadyFailed(this, message);
        }
    }

    protected void notifyAdReceived() {
        if (listener != null) {
            listener.onAdReceived(this);
        }
    }

    protected void notifyAdReceiveFailed() {
        if (listener != null) {
            listener.onAdReceiveFailed(this);
        }
    }

    protected void notifyClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    protected void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
