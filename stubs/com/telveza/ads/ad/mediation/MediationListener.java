// Stand-in for the ad SDK's MediationListener: not the real SDK; the mediation host's callbacks, each given the
// adapter that calls it (a BaseMmaAdapter or a BaseISAdapter).
package com.telveza.ads.ad.mediation;

public interface MediationListener<T> {

    void onAdReceived(Object adapter);

    void onAdReceiveFailed(Object adapter);

    void onAdReady(Object adapter);

    void onAdReadyFailed(Object adapter, String message);

    void onClick(Object adapter);

    void onDismiss(Object adapter);
}
