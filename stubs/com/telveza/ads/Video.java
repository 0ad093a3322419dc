// Stand-in for the ad SDK's Video: not the real SDK; only its listener interface.
package com.telveza.ads;

public class Video {

    public interface VideoAdListener {
        void onAdFailedToLoad(String s);

        void onAdLoaded();

        void onDismiss();

        void onAdShowed();
    }
}
