// Stand-in for the ad SDK's BaseMmaAdapter: not the real SDK; base of the banner/rectangle adapters, keeps what
// configureAdView is handed.
package com.telveza.ads.ad.mediation;

import android.content.Context;
import android.view.View;

import com.telveza.ads.ad.models.Ad;

public abstract class BaseMmaAdapter {
    private Context context;
    private MediationRequest<Ad> adRequest;
    private MediationListener<Ad> listener;

    public void configureAdView(Context context, MediationRequest<Ad> adRequest, MediationListener<Ad> listener) {
        this.context = context;
        this.adRequest = adRequest;
        this.listener = listener;
    }

    public abstract void requestAd();

    public abstract View getView();

    public abstract void destroy(MediationListener<Ad> listener);

    public abstract void work();

    protected Ad getAd() {
        return adRequest.getAd();
    }

    protected void setCache(boolean cache) {
        // the stand-in caches no ads
    }
}
