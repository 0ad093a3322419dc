// Stand-in for the ad SDK's SharedPreferencesFile: not the real SDK; keeps the last banner html in SharedPreferences.
package com.telveza.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFile {
    private static final String PREFS_NAME = "telveza_ads";
    private static final String BANNER_HTML = "BANNER_HTML";
    private static SharedPreferences preferences;

    public static void initSharedReferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setBannerHtml(String html) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BANNER_HTML, html);
        editor.apply();
    }
}
