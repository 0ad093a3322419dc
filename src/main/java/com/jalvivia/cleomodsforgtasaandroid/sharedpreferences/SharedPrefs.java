/*
 * Wraps one private SharedPreferences file that holds a sound id string and two JSON objects
 * mapping package names to a boolean waiting flag. Each constructor call reassigns the static
 * sPref shared by all instances. The package setters read the stored JSON, update one key and
 * write the whole object back.
 */
package com.jalvivia.cleomodsforgtasaandroid.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SharedPrefs {
    private static final String APP_SHARED_PREFS = SharedPrefs.class.getSimpleName();
    private static final String MUSIC_NAME = "MUSIC_NAME";
    private static final String PACKAGES = "PACKAGES";
    private static final String PACKAGES_PROMO = "PACKAGES_PROMO";
    static SharedPreferences sPref;

    public SharedPrefs(Context context) {
        sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public void setSoundID(String id) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(MUSIC_NAME, id);
        // commit writes synchronously, while the package setters use apply, which writes in the
        // background.
        ed.commit();
    }

    public String getSoundID() {
        return sPref.getString(MUSIC_NAME, "");
    }

    public void setPackages4Install(String _package, boolean waiting) {
        try {
            // Putting a key that already exists overwrites its flag, so a package appears at most
            // once. A parse failure leaves the stored string unchanged.
            JSONObject data = new JSONObject(getPackages4Install());
            data.put(_package, waiting);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(PACKAGES, data.toString());
            ed.apply();
        } catch (Exception ignored) {

        }
    }

    public String getPackages4Install() {
        // The default is an empty JSON object, so a first read still parses and callers see no
        // packages.
        return sPref.getString(PACKAGES, "{}");
    }

    /**
     * Uses the same read-update-write steps as setPackages4Install, but stores under the separate
     * PACKAGES_PROMO key.
     */
    public void setPackages4InstallPromo(String _package, boolean waiting) {
        try {
            JSONObject data = new JSONObject(getPackages4InstallPromo());
            data.put(_package, waiting);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(PACKAGES_PROMO, data.toString());
            ed.apply();
        } catch (Exception ignored) {

        }
    }

    public String getPackages4InstallPromo() {
        return sPref.getString(PACKAGES_PROMO, "{}");
    }
}
