// Stand-in for the ad SDK's AdManager: not the real SDK; fetches an ad's body over HTTP from the ad server
// whose base address is the system property "telveza.ads.server" (unset: IOException "no ad server").
// Paths: GET <base>/rectangle?placement=<key> (an html page or fragment),
//        GET <base>/video?placement=<key> (a JSON list of videos).
package com.telveza.ads.ad;

import android.content.Context;

import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.ad.models.InterstitialAd;
import com.telveza.ads.ad.models.Result;
import com.telveza.ads.utils.Close;
import com.telveza.ads.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdManager {
    public static final String EXTRA_AD_DATA = "AdManager.EXTRA_AD_DATA";
    public static final String SERVER_PROPERTY = "telveza.ads.server";
    private static final AdManager instance = new AdManager();

    public static AdManager get(Context context) {
        return instance;
    }

    public Result loadRectangleAd(Ad ad, AdParameters params) throws IOException {
        Result result = new Result();
        result.getExtras().put(EXTRA_AD_DATA, fetch("/rectangle", params));
        return result;
    }

    public String loadRewardedVideoSync(InterstitialAd ad, AdParameters params) throws IOException {
        return fetch("/video", params);
    }

    private String fetch(String path, AdParameters params) throws IOException {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException("no ad server");
        }
        URL url = new URL(base + path + "?placement=" + URLEncoder.encode(String.valueOf(params.getPlacementKey()), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("ad server answered " + code);
            }
            is = connection.getInputStream();
            return StreamUtils.streamToString(is);
        } finally {
            Close.safeClose(is);
            connection.disconnect();
        }
    }
}
