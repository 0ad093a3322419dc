/*
 * Static holder for the single DatabaseHelper managed by OpenHelperManager. App sets it at startup
 * and releases it at termination, and getHelper returns null before setHelper or after
 * releaseHelper.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.factory;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvivia.cleomodsforgtasaandroid.db.DatabaseHelper;

public class HelperFactory {

    private static DatabaseHelper databaseHelper;

    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }
}
