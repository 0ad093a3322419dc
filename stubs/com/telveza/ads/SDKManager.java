// Stand-in for the ad SDK's SDKManager: not the real SDK; there are no ads: preload/show calls post "no ad" to the
// listener set at delivery time (Video.VideoAdListener, Interstitial's listener); the rest only logs.
package com.telveza.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telveza.ads.utils.D;

public class SDKManager {
    private static final String TAG = "SDKManager";
    private static final SDKManager instance = new SDKManager();
    private Video.VideoAdListener videoAdListener;

    public static SDKManager get() {
        return instance;
    }

    public static void showDrawer(Activity activity) {
        D.d(TAG, "showDrawer: no drawer");
    }

    public void init(Activity activity) {
        D.d(TAG, "init");
    }

    public void onStart(Activity activity) {
        D.d(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        D.d(TAG, "onStop");
    }

    public void setVideoAdListener(Video.VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void preloadVideoAd(Activity activity) {
        postVideoFailed();
    }

    public void showVideoAd(Activity activity) {
        postVideoFailed();
    }

    public void preloadFullscreenAd(Activity activity) {
        postFullscreenFailed(true);
    }

    public void showFullscreenAd(Activity activity) {
        postFullscreenFailed(false);
    }

    private void postVideoFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoAdListener != null) {
                    videoAdListener.onAdFailedToLoad("no ad");
                }
            }
        });
    }

    private void postFullscreenFailed(final boolean preload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Interstitial.InterstitialListener listener = Interstitial.get().getListener();
                if (listener == null) {
                    return;
                }
                if (preload) {
                    listener.onAdReadyFailed(Interstitial.ErrorCode.NO_FILL);
                } else {
                    listener.onAdLoadFailed(Interstitial.ErrorCode.NO_FILL);
                }
            }
        });
    }
}
