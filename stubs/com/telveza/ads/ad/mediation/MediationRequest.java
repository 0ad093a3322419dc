// Stand-in for the ad SDK's MediationRequest: not the real SDK; the ad and parameters the mediation host asks for.
package com.telveza.ads.ad.mediation;

import com.telveza.ads.ad.AdParameters;

public class MediationRequest<T> {
    private final T ad;
    private final AdParameters params;

    public MediationRequest(T ad, AdParameters params) {
        this.ad = ad;
        this.params = params;
    }

    public T getAd() {
        return ad;
    }

    public AdParameters getParams() {
        return params;
    }
}
