/*
 * Robolectric tests of the music player, its notification and the video links on the home page.
 * setUp fills the database and gives ShadowMediaPlayer a fixed duration for every source. It then
 * builds s1 and s2 from the bundled sound assets and sets up the shared MusicPlayer. Playback time
 * passes only when the main looper is idled, so playToEnd and playFor move the clock;
 * assertPlaying compares the player's current data source with s1 and s2.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.ScreenActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.VideoPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.YoutubePlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.ContentLoader;
import com.jalvivia.cleomodsforgtasaandroid.mediaplayer.MusicPlayer;
import com.jalvivia.cleomodsforgtasaandroid.mediaplayer.MusicPlayerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * In milliseconds; playToEnd idles exactly this long, so each track reaches its end.
     */
    private static final int DURATION = 1000; // s1.wav and s2.wav last one second

    private Context context;
    private DataSource s1;
    private DataSource s2;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Activities in these tests read their content from the database filled here.
        new ContentLoader(context).load();
        // The device's part: the sounds' durations. Both come from the same apk, told apart by their offset in it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        // The transform set above must already be in place, since toDataSource applies it; equal
        // offsets then give equal sources.
        s1 = asset("sounds/s1.wav");
        s2 = asset("sounds/s2.wav");
        // Every source reports DURATION milliseconds and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        MusicPlayerHelper.initMusicPlayer(context);
    }

    @Test
    public void playerPlaysTheChosenSoundAndMovesBetweenSounds() {
        // Opening with SONG_ID starts that sound playing.
        MediaPlayerActivity activity = open("s1");
        MusicPlayer player = MusicPlayerHelper.getMusicPlayer();
        assertPlaying("s1", true);
        // The shipped wav files carry no tags
        assertEquals("Unknown track", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // With two sounds, next wraps from s2 to s1, and back wraps from s1 to s2.
        activity.findViewById(R.id.next).performClick();
        assertPlaying("s2", true);
        activity.findViewById(R.id.next).performClick();
        assertPlaying("s1", true);
        activity.findViewById(R.id.back).performClick();
        assertPlaying("s2", true);

        // The play button toggles: it pauses, then resumes the same sound.
        activity.findViewById(R.id.play).performClick();
        assertPlaying("s2", false);
        activity.findViewById(R.id.play).performClick();
        assertPlaying("s2", true);

        View shuffle = activity.findViewById(R.id.shuffle);
        shuffle.performClick();
        assertTrue(player.isShuffleEnabled());
        assertEquals(R.drawable.shuffle_on_bg, shadowOf(shuffle.getBackground()).getCreatedFromResId());
        shuffle.performClick();
        assertFalse(player.isShuffleEnabled());
        assertEquals(R.drawable.shuffle_off, shadowOf(shuffle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void trackEndFollowsTheRepeatMode() {
        MediaPlayerActivity activity = open("s1");
        MusicPlayer player = MusicPlayerHelper.getMusicPlayer();
        View repeat = activity.findViewById(R.id.repeat);

        // Off: the next sound follows; after the last one the list starts over, stopped
        playToEnd();
        assertPlaying("s2", true);
        playToEnd();
        assertPlaying("s1", false);
        // Stopped at s1, the play button shows its play drawable again.
        assertEquals(R.drawable.play_button_bg, shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());

        // All: after the last one the list starts over, playing
        repeat.performClick();
        // Each repeat click moves NO_REPEATE to REPEATE_ALL to SINGLE_TRACK_REPEATE and back; only
        // single-track repeat sets the player looping.
        assertEquals(MusicPlayer.REPEATE_ALL, player.getRepeateMode());
        assertFalse(player.isLooping());
        // From stopped s1, next selects s2 and play starts it, so the end-of-list case can be
        // played again.
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.play).performClick();
        assertPlaying("s2", true);
        playToEnd();
        assertPlaying("s1", true);

        // Single: the same sound again
        repeat.performClick();
        assertEquals(MusicPlayer.SINGLE_TRACK_REPEATE, player.getRepeateMode());
        assertTrue(player.isLooping());
        // With looping on, reaching the end keeps the same source playing.
        playToEnd();
        assertPlaying("s1", true);

        repeat.performClick();
        assertEquals(MusicPlayer.NO_REPEATE, player.getRepeateMode());
        assertFalse(player.isLooping());
    }

    @Test
    public void notificationNextButtonMovesToTheNextSound() {
        open("s1");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0's expanded RemoteViews are inflated into a throwaway FrameLayout so its
        // buttons can be clicked like views.
        View notification = shadowOf(manager).getNotification(0).bigContentView.apply(context, new FrameLayout(context));

        notification.findViewById(R.id.notificationNext).performClick();
        // Idling lets the main looper handle what the click sent before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying("s2", true);
    }

    @Test
    public void pageVideosOpenTheirPlayers() {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class,
                new Intent(context, ScreenActivity.class).putExtra("id_screen", "home")).setup().get();
        // Lets the home screen's fragment commit and build its views.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.youtubeIcon).performClick();
        Activity youtube = Robolectric.buildActivity(YoutubePlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) contentOf(youtube);
        // The player page loads the watch URL in a WebView with JavaScript turned on.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.youtube.com/watch?v=Xz7bY1cLeo0", shadowOf(webView).getLastLoadedUrl());

        ArrayList<View> found = new ArrayList<>();
        // The clip is found by its label text, and the click goes to the label's parent row.
        screen.getWindow().getDecorView().findViewsWithText(found, "Play Gameplay clip", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Activity video = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) contentOf(video)).getChildAt(0);
        // The VideoView, the first child of the content layout, gets the clip's path.
        assertEquals("https://media.example.org/cleo/gameplay.mp4", shadowOf(videoView).getVideoPath());
    }

    @Test
    public void leftPlayerScreenIsNoLongerUpdated() {
        // Ten-second tracks, so five seconds of idling never reach a track end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * DURATION, 0));
        Intent intent = new Intent(context, MediaPlayerActivity.class).putExtra("SONG_ID", "s1");
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.seekBar);
        playFor(2);
        // The seek bar counts seconds: it reads 2 after 2 seconds of play.
        assertEquals(2, seekBar.getProgress());

        // After destroy, three more seconds pass; the bar stays at 2 while playback goes on, so
        // updates stop with the screen but the player does not.
        controller.pause().stop().destroy();
        playFor(3);
        assertEquals(2, seekBar.getProgress());
        assertTrue(MusicPlayerHelper.getMusicPlayer().isPlaying());
    }

    private void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private MediaPlayerActivity open(String soundId) {
        Intent intent = new Intent(context, MediaPlayerActivity.class).putExtra("SONG_ID", soundId);
        return Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
    }

    private void playToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
    }

    private void assertPlaying(String soundId, boolean playing) {
        MusicPlayer player = MusicPlayerHelper.getMusicPlayer();
        DataSource source = shadowOf(player).getDataSource();
        // Any third source shows as "another source", so a mismatch appears in the failure
        // message.
        assertEquals(soundId, source.equals(s1) ? "s1" : source.equals(s2) ? "s2" : "another source");
        assertEquals(playing, player.isPlaying());
    }

    private DataSource asset(String name) throws Exception {
        // openFd gives the asset's start offset and length inside the apk; the source is built
        // from them before the descriptor is closed.
        AssetFileDescriptor afd = context.getAssets().openFd(name);
        DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        return source;
    }

    private static View contentOf(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
