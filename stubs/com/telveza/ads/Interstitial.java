// Stand-in for the ad SDK's Interstitial: not the real SDK; there are no fullscreen ads: SDKManager reports
// ErrorCode.NO_FILL to the listener set here.
package com.telveza.ads;

import android.content.Context;

import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.models.InterstitialAd;

public class Interstitial {
    private static final Interstitial instance = new Interstitial();
    private InterstitialListener listener;

    public enum ErrorCode {
        NO_FILL
    }

    public interface InterstitialListener {
        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdReady(InterstitialAd interstitialAd);

        void onAdReadyFailed(ErrorCode errorCode);

        void onAdLoadFailed(ErrorCode errorCode);

        void onDismiss(InterstitialAd interstitialAd);

        void onAdClick(InterstitialAd interstitialAd);
    }

    public static Interstitial get(Context context, AdParameters params) {
        return instance;
    }

    static Interstitial get() {
        return instance;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    InterstitialListener getListener() {
        return listener;
    }
}
