/*
 * Reacts to package-added and package-install broadcasts by checking whether the new package was
 * flagged as awaiting install in SharedPrefs. If it was, the code clears the flag and sends a
 * tracking event. Two separate lists are checked in turn: the regular list sends INSTALL and the
 * promo list sends PROMO_INSTALL. Each check has its own try block, so a failure in the first does
 * not skip the second.
 */
package com.jalvivia.cleomodsforgtasaandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivia.cleomodsforgtasaandroid.analytics.AnalyticsHelper;
import com.jalvivia.cleomodsforgtasaandroid.sharedpreferences.SharedPrefs;
import com.telveza.ads.tracking.ModernTracker;

import org.json.JSONObject;

public class AppInstallingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
            SharedPrefs sharedPrefs = new SharedPrefs(context);
            try {
                // The data string has the form scheme:package, so splitting on the colon and
                // taking index 1 gives the package name. A string without a colon throws here and
                // ends only this block.
                String packageName = intent.getDataString().split(":", -1)[1];
                JSONObject data = new JSONObject(sharedPrefs.getPackages4Install());
                // getBoolean throws when the package was never stored, and the catch swallows
                // that, so only packages stored as true lead to an event.
                if (data.getBoolean(packageName)) {
                    // Setting the flag to false before sending means a repeated broadcast for the
                    // same package sends no second event.
                    sharedPrefs.setPackages4Install(packageName, false);
                    ModernTracker.getInstance(context).sendEvent(ModernTracker.TrackEvent.INSTALL, AnalyticsHelper.constructParamsAppWall(context));
                }
            } catch (Exception ignored) {

            }
            try {
                String packageName = intent.getDataString().split(":", -1)[1];
                JSONObject data = new JSONObject(sharedPrefs.getPackages4InstallPromo());
                if (data.getBoolean(packageName)) {
                    sharedPrefs.setPackages4InstallPromo(packageName, false);
                    ModernTracker.getInstance(context).sendEvent("PROMO_INSTALL", AnalyticsHelper.constructParamsAppWall(context));
                }
            } catch (Exception ignored) {

            }
        }
    }
}
