// Stand-in for the ad SDK's Track: not the real SDK; the install event is written to the log, nothing is sent.
package com.telveza.ads.tracking;

import android.content.Context;

import com.telveza.ads.utils.D;

import java.util.Map;

public class Track {
    private static final Track instance = new Track();

    public static Track get(Context context) {
        return instance;
    }

    public void prepareInstallEvent(Map<String, String> params) {
        D.d("Track", "prepareInstallEvent " + params);
    }
}
