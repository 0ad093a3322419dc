// Stand-in for the ad SDK's Result: not the real SDK; AdManager puts the ad body under "AdManager.EXTRA_AD_DATA".
package com.telveza.ads.ad.models;

import java.util.HashMap;
import java.util.Map;

public class Result {
    private final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }
}
