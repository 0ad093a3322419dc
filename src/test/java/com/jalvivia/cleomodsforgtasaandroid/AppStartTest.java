/*
 * Robolectric tests of the launch path: startLauncher builds SplashActivity, expects it to finish,
 * and returns the intent it started. The first launch must fill the database and show a dialog
 * whose policy link opens WebActivity. A second launch must load nothing more and show no dialog.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.activities.NavigationActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.SplashActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.DatabaseHelper;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher as a user would; also prints what the first screen holds. */
    @Test
    public void firstStartLoadsContentAndShowsPrivacyDialog() throws Exception {
        Intent next = startLauncher();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirstRun", false));

        DatabaseHelper helper = HelperFactory.getHelper();
        // Counts and texts expected from the bundled content: one navigation, four screens, and a
        // text read both by language and by default.
        assertEquals(1, helper.getNavigationDao().countOf());
        assertEquals(4, helper.getScreenDao().countOf());
        assertEquals("CLEO mods", helper.getTextDAO().getTextByLanguage("k_home", "en").getText());
        assertEquals("Mods list", helper.getTextDAO().getDefaultText("k_mods").getText());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        // The dialog shown while NavigationActivity was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) navigation.findViewById(R.id.navigationRecyclerView);
        StringBuilder shown = new StringBuilder();
        // Only the rows the RecyclerView has laid out are its children; the printout is
        // informational and asserts nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(" | ").append(((TextView) list.getChildAt(i).findViewById(R.id.navigationItemTitle)).getText());
        }
        System.out.println("First screen (NavigationActivity):" + shown + " | dialog: Privacy Policy");

        // Robolectric records started intents instead of launching them, so WebActivity is built
        // by hand from the recorded one.
        dialog.findViewById(R.id.privacy_policy_text).performClick();
        Intent web = shadowOf(navigation).getNextStartedActivity();
        assertEquals("private", web.getStringExtra("type"));
        Activity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The WebView is the first child of the content root, and its text came through
        // loadDataWithBaseURL.
        WebView webView = (WebView) ((ViewGroup) webActivity.findViewById(android.R.id.content)).getChildAt(0);
        String policy = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(policy.contains("CLEO mods for GTA SA Holdings"));
    }

    @Test
    public void secondStartLoadsNothingAndShowsNoDialog() throws Exception {
        startLauncher();
        // Text count after the first load; the second launch must not change this baseline.
        long texts = HelperFactory.getHelper().getTextDAO().countOf();

        Intent next = startLauncher();
        assertFalse(next.getBooleanExtra("isFirstRun", true));
        assertEquals(texts, HelperFactory.getHelper().getTextDAO().countOf());
        assertEquals(1, HelperFactory.getHelper().getNavigationDao().countOf());

        Robolectric.buildActivity(NavigationActivity.class, next).setup();
        // Robolectric clears the last dialog between tests, and only splash activities ran before
        // the NavigationActivity here, so any dialog found would have come from that activity.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Intent startLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
