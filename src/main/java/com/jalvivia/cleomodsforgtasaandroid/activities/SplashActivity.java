/*
 * Startup screen with no layout. It loads the bundled content into the database when the
 * navigation table is empty, then opens NavigationActivity with the boolean extra "isFirstRun" and
 * finishes itself.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvivia.cleomodsforgtasaandroid.db.ContentLoader;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first start finds the database empty and fills it from the content file
        boolean isFirstRun = false;
        try {
            // If counting or loading throws, the error is only printed and isFirstRun stays false.
            // Because ContentLoader writes inside one transaction, the table is still empty on the
            // next start, so that start tries again.
            if (HelperFactory.getHelper().getNavigationDao().countOf() == 0) {
                new ContentLoader(this).load();
                isFirstRun = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("isFirstRun", isFirstRun);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from navigation does not
        // return here.
        finish();
    }
}
