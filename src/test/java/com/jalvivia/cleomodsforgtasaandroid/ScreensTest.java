/*
 * Drives ScreenActivity under Robolectric for the page, list, pager and gallery kinds of screen,
 * and checks both what each shows and where its clicks lead. Each test opens a screen through
 * build, which puts the screen id in the "id_screen" extra and sets up the activity. Fragment
 * swaps, adapter binding and image display are posted to the main looper, so every step that
 * changes the screen is followed by idle, and image checks poll with waitFor. restore imitates a
 * killed process: it saves state from one controller, destroys it, and sets up a new activity with
 * the same intent and that bundle, so the restore tests see newly created activities and
 * fragments.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.ScreenActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.SplashActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.VideoPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ButtonFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.GalleryFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ListFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.PageFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.RssFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.VideoFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void fillTheDatabase() {
        // Runs SplashActivity's full setup before every test. The screen ids opened below (home,
        // mods, tabs, gallery) must be readable afterwards, since the pager test fetches the tabs
        // screen straight from the DAO.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void pageScreenShowsEachContentAndItsButtonsOpenTheirScreens() {
        // offline, so that the feed button opens the feed without fetching it
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The child indexes used below are positions in the home page's order: 0 text, 2 and 4
        // play buttons, 3 a video row, 6 the styled button, 7 the feed and 9 the gallery. Any
        // change to the home content shifts them.
        ScreenActivity activity = open("home");
        LinearLayout page = (LinearLayout) activity.findViewById(R.id.pageLayout);
        assertEquals(10, page.getChildCount());
        assertEquals("CLEO adds new scripts to GTA San Andreas.", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("Play Grove Street theme", label(page.getChildAt(2)));
        assertEquals("CLEO install video", ((TextView) page.getChildAt(3).findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("Play Gameplay clip", label(page.getChildAt(4)));
        // the page button is styled "red": its text, text colour and background
        View styled = page.getChildAt(6);
        assertEquals("Show the mods", label(styled));
        assertEquals(Color.WHITE, ((TextView) styled.findViewById(R.id.textButton)).getCurrentTextColor());
        // The colour is read from a GradientDrawable, so the style has to be applied as a shape
        // background; a plain colour background would fail the cast.
        assertEquals(Color.parseColor("#aa0000"), ((GradientDrawable) styled.getBackground()).getColor().getDefaultColor());

        styled.performClick();
        // The click only posts the fragment change; idle runs it, so that shown() and the title
        // see the list screen.
        idle();
        assertTrue(shown(activity) instanceof ListFragment);
        assertEquals("Mods list", activity.getTitle().toString());

        // Back has to come first: it brings the home page back into the container so pageLayout
        // can be found again. Then child 9 is clicked, and after a second round child 7.
        clickBackThenContent(activity, 9);
        assertTrue(shown(activity) instanceof GalleryFragment);
        clickBackThenContent(activity, 7);
        assertTrue(shown(activity) instanceof RssFragment);
    }

    @Test
    public void listScreenShowsOneRowPerTabAndARowClickDoesWhatItsTypeSays() {
        ScreenActivity activity = open("mods");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.screenRecyclerView);
        // Six rows. Row 0 opens a screen in place; rows 1 to 4 each start an activity, and each
        // uses a different item type.
        assertEquals(6, list.getAdapter().getItemCount());
        TextView title = (TextView) row(list, 0).findViewById(R.id.itemTitle);
        assertEquals("Jetpack mod", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals("Website", ((TextView) row(list, 1).findViewById(R.id.itemTitle)).getText().toString());

        row(list, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked before
        // the next one; otherwise the intents would be read against the wrong row.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.rockstargames.com/sanandreas/", intent.getDataString());

        row(list, 2).performClick();
        // Each row type leads to its own component and extra key: the web page by "html", the song
        // by "SONG_ID", the video by "videoLink".
        assertStarted(activity, WebActivity.class, "html", "html/about.html");
        row(list, 3).performClick();
        assertStarted(activity, MediaPlayerActivity.class, "SONG_ID", "s2");
        row(list, 4).performClick();
        assertStarted(activity, VideoPlayerActivity.class, "videoLink", "https://media.example.org/cleo/gameplay.mp4");

        // Unlike rows 1 to 4, row 0 changes the fragment in this activity. "CLEO mods" is the home
        // screen's title, as the rotation test also asserts.
        row(list, 0).performClick();
        idle();
        assertTrue(shown(activity) instanceof PageFragment);
        assertEquals("CLEO mods", activity.getTitle().toString());
    }

    @Test
    public void pagerShowsOneTabPerItemWithTheFragmentForItsType() throws Exception {
        // two more tabs: a video that is not on YouTube and a sound that does not exist
        Screen screen = HelperFactory.getHelper().getScreenDao().getScreen("tabs");
        // Both rows are created after the splash setup and before the activity opens, so the pager
        // lists them as the last two tabs, at positions 8 and 9.
        HelperFactory.getHelper().getTabItemDao().create(new TabItem(screen, "t_mp4", "video", "k_t_video", "v_mp4", "", ""));
        HelperFactory.getHelper().getTabItemDao().create(new TabItem(screen, "t_lost", "audio", "k_t_audio", "lost", "", ""));

        ScreenActivity activity = open("tabs");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.screenPager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // names and types are parallel arrays indexed by tab position. The last two entries are
        // the tabs added above.
        String[] names = {"About", "Mods", "News", "Video", "Images", "Music", "Help", "Website", "Video", "Music"};
        Class<?>[] types = {PageFragment.class, ListFragment.class, RssFragment.class, VideoFragment.class,
                GalleryFragment.class, ButtonFragment.class, ButtonFragment.class, ButtonFragment.class,
                ButtonFragment.class, ButtonFragment.class};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            // The tab name is the assertion message, so a type mismatch reports which tab failed.
            assertEquals(names[i], types[i], adapter.getItem(i).getClass());
        }

        // Page 5 ("Music") is a ButtonFragment whose button carries the theme's label. Page 9 is
        // the added sound with id "lost", which has to show the can't-play message instead.
        pager.setCurrentItem(5);
        idle();
        assertTrue(shows(pager, "Play Grove Street theme"));
        pager.setCurrentItem(9);
        idle();
        assertTrue(shows(pager, "I can't play this song"));
    }

    @Test
    public void galleryScreenShowsItsImagesAndAPickShowsItInThePreview() throws Exception {
        ScreenActivity activity = open("gallery");
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
        // Three images. Children 0 and 1 are checked against the page_icon and gallery_icon
        // resources.
        assertEquals(3, gallery.getAdapter().getCount());

        // This URI is the key ImageLoader caches under, so the same string checks the gallery cell
        // and then the preview.
        String picked = drawable(activity, "gallery_icon");
        waitFor(gallery.getChildAt(0), drawable(activity, "page_icon"));
        waitFor(gallery.getChildAt(1), picked);

        // Position 1 and id 1 stand for the second image, the one expected in the preview.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        waitFor(activity.findViewById(R.id.galleryPreview), picked);
    }

    @Test
    public void aScreenComesBackWithItsTitleBackgroundAndContentAfterRotationOrAKilledProcess() {
        ActivityController<ScreenActivity> home = build("home");
        // recreate swaps a new activity into the same controller, so home now holds the rotated
        // one and restore(home) later saves its state.
        ScreenActivity rotated = home.recreate().get();
        assertEquals("CLEO mods", rotated.getTitle().toString());
        ImageView background = (ImageView) rotated.findViewById(R.id.background);
        // The screen's background colour sits on the ImageView's background, not in its image
        // drawable.
        assertEquals(Color.parseColor("#101010"), ((ColorDrawable) background.getBackground()).getColor());
        ((LinearLayout) rotated.findViewById(R.id.pageLayout)).getChildAt(6).performClick();
        idle();
        // The click happens on the rotated activity, which shows the list screen is still wired up
        // after recreation.
        assertEquals("Mods list", rotated.getTitle().toString());

        // The saved state has the list shown, so the restored activity starts on it. Back must
        // then pop to the home page, which has to rebuild all ten children.
        ScreenActivity restored = restore(home).get();
        assertEquals("Mods list", restored.getTitle().toString());
        restored.onBackPressed();
        idle();
        assertEquals("CLEO mods", restored.getTitle().toString());
        assertEquals(10, ((LinearLayout) restored.findViewById(R.id.pageLayout)).getChildCount());
    }

    @Test
    public void restoredTabsKeepTheirGalleryAndTheirRowsStillOpenScreens() {
        // Position 4 is the "Images" tab, a GalleryFragment.
        ActivityController<ScreenActivity> tabs = build("tabs");
        ((ViewPager) tabs.get().findViewById(R.id.screenPager)).setCurrentItem(4);
        idle();
        // The gallery screen holds three images and the tab gallery two. After the restore the
        // count must still be 2, so the restored tab fragment cannot take the other gallery's
        // data.
        open("gallery"); // a screen gallery beside the tab gallery

        ActivityController<ScreenActivity> restored = restore(tabs);
        Gallery gallery = (Gallery) restored.get().findViewById(R.id.gallery);
        assertEquals(2, gallery.getAdapter().getCount());

        ((ViewPager) restored.get().findViewById(R.id.screenPager)).setCurrentItem(1);
        // Position 1 is the "Mods" list tab. Restoring a second time with it selected checks that
        // list rows still open screens in a twice-restored activity.
        idle();
        ScreenActivity again = restore(restored).get();
        row((RecyclerView) again.findViewById(R.id.screenRecyclerView), 0).performClick();
        idle();
        assertTrue(shown(again) instanceof PageFragment);
        assertEquals("CLEO mods", again.getTitle().toString());
    }

    private ScreenActivity open(String screen) {
        // Returns only the activity. The controller is dropped, so this activity cannot be
        // restored later.
        return build(screen).get();
    }

    private static ActivityController<ScreenActivity> build(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenActivity.class).putExtra("id_screen", screen);
        // setup takes the activity through create, start, post-create, resume and visible; idle
        // then runs work posted during those steps.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class, intent).setup();
        idle();
        return controller;
    }

    // The process is killed in the background: a new activity gets the saved state, and new fragments
    private static ActivityController<ScreenActivity> restore(ActivityController<ScreenActivity> controller) {
        Bundle state = new Bundle();
        // The order follows a real stop: state is saved after pause and before stop, then the
        // activity is destroyed so that its fragments go with it.
        controller.pause().saveInstanceState(state).stop().destroy();
        // The old intent keeps the id_screen extra; setup(state) hands the bundle to the new
        // activity's creation and restore callbacks.
        ActivityController<ScreenActivity> restored = Robolectric.buildActivity(ScreenActivity.class, controller.getIntent()).setup(state);
        idle();
        return restored;
    }

    /**
     * content is the index of a child of pageLayout on the home page that back returns to.
     */
    private static void clickBackThenContent(ScreenActivity activity, int content) {
        activity.onBackPressed();
        idle();
        ((LinearLayout) activity.findViewById(R.id.pageLayout)).getChildAt(content).performClick();
        idle();
    }

    /**
     * Checks the class by name and one string extra. It also consumes the intent from the
     * started-activity queue.
     */
    private static void assertStarted(ScreenActivity activity, Class<?> started, String extra, String value) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    private static Fragment shown(ScreenActivity activity) {
        // Null when no fragment sits in screenContainer.
        return activity.getSupportFragmentManager().findFragmentById(R.id.screenContainer);
    }

    private static String label(View button) {
        // Works for any content button inflated with a textButton view; a missing view throws a
        // NullPointerException.
        return ((TextView) button.findViewById(R.id.textButton)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // already on screen can be used here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, case-insensitively,
        // anywhere under root.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    // the view shows the bitmap ImageLoader decoded for that image
    private static boolean showsImage(View image, String uri) {
        // A placeholder or a not-yet-loaded image is not a BitmapDrawable, so it counts as not
        // shown.
        Object drawable = ((ImageView) image).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The cache can hold the same URI at several decoded sizes; any one of them counts, and
        // contains compares the Bitmap objects themselves.
        return MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).contains(bitmap);
    }

    private static String drawable(ScreenActivity activity, String name) {
        // Builds ImageLoader's URI form for a drawable resource, with the numeric resource id
        // looked up by name.
        return "drawable://" + activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private static void waitFor(View image, String uri) throws InterruptedException {
        // Polls for at most 100 rounds of 50 ms, about five seconds. Decoding runs off the main
        // thread and display is posted back to it, so each round idles the main looper first.
        for (int i = 0; i < 100 && !showsImage(image, uri); i++) {
            idle();
            Thread.sleep(50);
        }
        // The URI is the failure message, so a timeout names the image that never showed.
        assertTrue(uri, showsImage(image, uri));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper. Tasks posted later from other threads need
        // another call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
