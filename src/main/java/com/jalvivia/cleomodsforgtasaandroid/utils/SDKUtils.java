/*
 * Keeps one full-screen ad preloaded through the ad SDK behind three static calls.
 * preloadFullscreenAd stores the context and asks the SDK to load, with FullscreenLoader
 * registered as listener. onAdReady sets the ready flag. showFullscreenAd shows only when that
 * flag is set and then starts loading the next ad at once. A failed ready attempt is retried after
 * 30 seconds. The stored context is cast to Activity, so it must be one, and it must be supplied
 * before any show.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.telveza.ads.Interstitial;
import com.telveza.ads.SDKManager;
import com.telveza.ads.ad.models.InterstitialAd;

public class SDKUtils {
    /**
     * Set by each preloadFullscreenAd call and used by every later load and show, including
     * delayed retries.
     */
    private static Context mContext;
    private static FullscreenLoader loader = new FullscreenLoader();

    public static void preloadFullscreenAd(Context context) {
        mContext = context;
        loader.preloadFullscreenAd();
    }

    public static boolean isReady() {
        return loader.isReady();
    }

    /**
     * Does nothing while no ad is ready.
     */
    public static void showFullscreenAd() {
        loader.showFullscreenAd();
    }

    private static class FullscreenLoader implements Interstitial.InterstitialListener {
        /**
         * Static, so the flag is shared by every loader instance.
         */
        private static boolean isReady = false;

        public boolean isReady() {
            return isReady;
        }

        public void preloadFullscreenAd() {
            // Cleared before each load so that a show is refused until the SDK reports the new ad
            // ready.
            isReady = false;
            Interstitial.get(mContext, DeviceUtils.getAdFullscreenParams(mContext)).setListener(this);
            SDKManager.get().preloadFullscreenAd((Activity) mContext);
        }

        public void showFullscreenAd() {
            if (isReady) {
                SDKManager.get().showFullscreenAd((Activity) mContext);
                // Starting the next load right after showing drops the ready flag to false until
                // the next onAdReady.
                preloadFullscreenAd();
            }
        }


        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {

        }

        @Override
        public void onAdReady(InterstitialAd interstitialAd) {
            isReady = true;
        }

        @Override
        public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
            // Retry loading after a delay
            Runnable runnable = new Runnable() {
                public void run() {
                   preloadFullscreenAd();
                }
            };
            // new Handler() binds to the calling thread's Looper. The retry fires 30000 ms, or 30
            // seconds, later and repeats on every further ready failure.
            new Handler().postDelayed(runnable,30000);
        }
        @Override
        public void onAdLoadFailed(Interstitial.ErrorCode errorCode) {

        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {

        }

        @Override
        public void onAdClick(InterstitialAd interstitialAd) {

        }
    }
}
