// Stand-in for the ad SDK's BannerView: not the real SDK; an empty view (inflates from XML), loadAd posts "no ad"
// to the listener set at delivery time.
package com.telveza.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telveza.ads.ad.AdParameters;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdParameters params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
