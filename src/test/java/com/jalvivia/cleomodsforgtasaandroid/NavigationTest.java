/*
 * Robolectric tests of NavigationActivity and ScreenActivity: a row opens its screen, a grid with
 * a logo puts the logo first, disabled navigation forwards to the home screen, fragment changes
 * unwind with back, and the ad timer keeps one pending run. Before each test the splash fills the
 * database. The first Navigation record is then loaded so a test can change it through the DAO
 * before building NavigationActivity, which reads the changed record.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.activities.NavigationActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.ScreenActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.SplashActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.NavigationDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ListFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.PageFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.RssFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private NavigationDAO navigations;
    private Navigation navigation;

    @Before
    public void startLauncher() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Takes the splash's started intent off the queue, so later getNextStartedActivity calls
        // see only intents the test causes.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        navigations = HelperFactory.getHelper().getNavigationDao();
        navigation = navigations.getAllNavigations().get(0);
    }

    @Test
    public void rowOpensItsScreen() {
        RecyclerView list = (RecyclerView) startNavigation().findViewById(R.id.navigationRecyclerView);
        // Four items and no logo by default, so child 1 is the second item.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Mods list", title(row));

        // The click leads to an intent whose screen id is then fed to a hand-built ScreenActivity.
        row.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mods", intent.getStringExtra("id_screen"));
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        assertEquals("Mods list", screen.getTitle().toString());
        assertTrue(shown(screen) instanceof ListFragment);
    }

    @Test
    public void gridWithLogoPutsTheLogoFirst() throws Exception {
        navigation.setType("grid");
        navigation.setLogo("ic_launcher");
        // Saved before startNavigation, since the activity reads the record while it is set up.
        navigations.update(navigation);

        RecyclerView grid = (RecyclerView) startNavigation().findViewById(R.id.navigationRecyclerView);
        // Four items plus the logo cell.
        assertEquals(5, grid.getAdapter().getItemCount());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // The logo at position 0 takes 2 spans, and each item takes 1.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertTrue(grid.getChildAt(0) instanceof ImageView);
        assertEquals("CLEO mods", title(grid.getChildAt(1)));
    }

    @Test
    public void disabledNavigationOpensTheDefaultPage() throws Exception {
        // With enabled false, NavigationActivity finishes during setup, and its started intent
        // names the home screen.
        navigation.setEnabled(false);
        navigations.update(navigation);

        NavigationActivity activity = startNavigation();
        assertTrue(activity.isFinishing());
        assertEquals("home", shadowOf(activity).getNextStartedActivity().getStringExtra("id_screen"));
    }

    @Test
    public void changeFragmentShowsAScreenOrTheFeedAndBackReturns() {
        // Built straight from an intent, skipping navigation; home is a page screen.
        Intent intent = new Intent().putExtra("id_screen", "home");
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        assertEquals("CLEO mods", screen.getTitle().toString());
        assertTrue(shown(screen) instanceof PageFragment);

        ViewGroup page = (ViewGroup) screen.findViewById(R.id.pageLayout);
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView label = (TextView) page.getChildAt(i).findViewById(R.id.textButton);
            if (label != null && "Show the mods".contentEquals(label.getText())) {
                page.getChildAt(i).performClick();
            }
        }
        // Fragment commits run later on the main thread, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof ListFragment);
        assertEquals("Mods list", screen.getTitle().toString());

        // The rss branch ignores the empty id; only the fragment type is checked, not what the
        // feed loads.
        screen.changeFragment("", true, "rss", "file:///no-feed.xml");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof RssFragment);

        // Two presses pop the feed entry and the list entry, so both were pushed; the empty stack
        // then brings back the first title.
        screen.onBackPressed();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof PageFragment);
        assertEquals("CLEO mods", screen.getTitle().toString());
    }

    @Test
    public void videoAdTimerRunsOnceEveryThreeMinutesAcrossPauses() {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Clock trace: the resume happens at 1 minute and the clock ends at 3 minutes; the next ad
        // is due at 4 minutes, so 1 minute remains.
        looper.idleFor(Duration.ofMinutes(1));
        controller.pause().resume();
        looper.idleFor(Duration.ofMinutes(2));
        // the next ad is due three minutes after the resume, and nothing is planned past it
        assertEquals(Duration.ofMinutes(1), looper.getLastScheduledTaskTime().minusMillis(SystemClock.uptimeMillis()));
    }

    private static NavigationActivity startNavigation() {
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /**
     * The fragment now in screenContainer, whichever screen or feed put it there.
     */
    private static Fragment shown(ScreenActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.screenContainer);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.navigationItemTitle)).getText().toString();
    }
}
