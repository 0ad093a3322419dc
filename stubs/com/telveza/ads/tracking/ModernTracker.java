// Stand-in for the ad SDK's ModernTracker: not the real SDK; events are written to the log, nothing is sent.
package com.telveza.ads.tracking;

import android.app.Activity;
import android.content.Context;

import com.telveza.ads.utils.D;

import java.util.Map;

public class ModernTracker {
    private static final String TAG = "ModernTracker";
    private static final ModernTracker instance = new ModernTracker();

    public enum TrackEvent {
        INSTALL, CLICK
    }

    public static ModernTracker getInstance(Context context) {
        return instance;
    }

    public void activityStart(Activity activity) {
        D.d(TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        D.d(TAG, "activityStop " + activity.getClass().getSimpleName());
    }

    public void sendEvent(TrackEvent event, Map<String, String> params) {
        sendEvent(event.name(), params);
    }

    public void sendEvent(String event, Map<String, String> params) {
        D.d(TAG, "sendEvent " + event + " " + params);
    }
}
