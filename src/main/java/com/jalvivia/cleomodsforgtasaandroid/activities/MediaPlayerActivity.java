/*
 * Music player screen that drives a shared MusicPlayer and keeps the screen in step with it. On
 * creation it fetches or creates the player through MusicPlayerHelper and loads every sound from
 * the database if the player's list is empty. If the launching intent carries extras, it restarts
 * playback on the track named by SONG_ID. The activity registers itself as the player's listener,
 * so each track change runs initPlayer again to rebuild title, artist, cover and seek bar range. A
 * loop on the main thread copies the playback position into the seek bar once a second unless the
 * user is dragging it. The seek bar counts whole seconds while the player uses milliseconds, hence
 * the /1000 and *1000 conversions.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.GlobalOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.mediaplayer.MusicPlayer;
import com.jalvivia.cleomodsforgtasaandroid.mediaplayer.MusicPlayerHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MediaPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MusicPlayer.MusicPlayerListener {

    /**
     * Progress and maximum are in seconds, not milliseconds.
     */
    private SeekBar seekBar;
    private TextView titleText;
    private TextView artistText;

    private Button play;
    private Button repeate;
    private Button shuffle;

    private static final String TIME_PATTERN = "mm:ss";
    /**
     * Intent extra key holding the id of the track to play.
     */
    private static String SONG_ID = "SONG_ID";

    private TextView time;

    private  Handler mHandler = new Handler();

    /**
     * True while the user drags the seek bar, so the update loop does not pull the thumb back
     * under their finger.
     */
    private boolean startedTracking;
    private MusicPlayer musicPlayer;


    /**
     * Formats millisecond counts as mm:ss, for example 125000 gives "02:05". Hours are dropped, so
     * 3700000 gives "01:40".
     */
    private SimpleDateFormat sdf;
    /**
     * Total track length as mm:ss, set by initPlayer and shown after the current position.
     */
    private String duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);

        sdf = new SimpleDateFormat(TIME_PATTERN);
        // UTC makes new Date(ms) read as elapsed time; in a zone with a +05:30 offset, Date(0)
        // would otherwise print "30:00".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The player is created once and shared; the application context outlives this activity.
        if(MusicPlayerHelper.getMusicPlayer() == null){
            MusicPlayerHelper.initMusicPlayer(getApplicationContext());
        }

         musicPlayer = MusicPlayerHelper.getMusicPlayer();

        // The playlist is filled only when empty, so reopening the screen keeps the current list.
        if(musicPlayer.isEmpty()){
            try {
                musicPlayer.setSounds(HelperFactory.getHelper().getSoundDao().getAllSounds());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = getIntent().getExtras();

        // Extras mean a specific track was requested; without them the screen just shows what the
        // player already holds.
        if(bundle != null){

            try {
                // Both branches reset and init the requested track, and a playing track is stopped
                // first. If init throws IOException, start is skipped and only the stack trace is
                // printed.
                if(musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                    musicPlayer.reset();
                    musicPlayer.init(bundle.getString(SONG_ID));
                }
                else {
                    musicPlayer.reset();
                    musicPlayer.init(bundle.getString(SONG_ID));
                }
                musicPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        musicPlayer.setMusicPlayerListener(this);

        seekBar = ((SeekBar)findViewById(R.id.seekBar));
        time = (TextView)findViewById(R.id.time);
        play = (Button) findViewById(R.id.play);
        repeate = (Button)findViewById(R.id.repeat);
        shuffle = (Button)findViewById(R.id.shuffle);
        titleText = (TextView)findViewById(R.id.title);
        artistText = (TextView)findViewById(R.id.artist);

        play.setOnClickListener(this);
        repeate.setOnClickListener(this);
        shuffle.setOnClickListener(this);

        // Text style comes from the first GlobalOptions row. With no rows the layout's styles
        // stay, and a bad colour string from parseColor is caught here.
        try {
            List<GlobalOptions> menuList = HelperFactory.getHelper().getGlobalOptionsDao().getAllGlobalOptions();
            if(menuList.size() != 0){
                GlobalOptions menuOptions = menuList.get(0);
                initText(menuOptions.getPlayerText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The repeat button starts out matching the player's mode; a mode not listed keeps the
        // layout's background.
        switch (musicPlayer.getRepeateMode()){
            case MusicPlayer.NO_REPEATE:
                repeate.setBackgroundResource(R.drawable.repeate_off);
                break;
            case MusicPlayer.SINGLE_TRACK_REPEATE:
                repeate.setBackgroundResource(R.drawable.repeate_single_bg);
                break;
            case MusicPlayer.REPEATE_ALL:
                repeate.setBackgroundResource(R.drawable.repeate_bg);
                break;
        }

        if(musicPlayer.isShuffleEnabled()){
            shuffle.setBackgroundResource(R.drawable.shuffle_on_bg);
        }
        else{
            shuffle.setBackgroundResource(R.drawable.shuffle_off);
        }

        // initPlayer must run after the views are found, and before startListener, which shows the
        // duration it sets.
        initPlayer();
        startListener();
    }

    /**
     * Applies one colour and one asset font to artist, title and time; null options, or an empty
     * colour or font, leave that style unchanged.
     */
    private void initText(TextOptions pt) {
        if (pt != null) {
            if (!TextUtils.isEmpty(pt.getColor())) {
                artistText.setTextColor(Color.parseColor(pt.getColor()));
                titleText.setTextColor(Color.parseColor(pt.getColor()));
                time.setTextColor(Color.parseColor(pt.getColor()));
            }

            if (!TextUtils.isEmpty(pt.getFont())) {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), pt.getFont());
                artistText.setTypeface(myTypeface);
                titleText.setTypeface(myTypeface);
                time.setTypeface(myTypeface);
            }
        }

    }

    /**
     * Shows "00:00 / duration" at once. Because onCreate runs on the main thread, runOnUiThread
     * runs the task immediately; it then reposts itself every second until onDestroy clears
     * mHandler. Example: position 65400 ms sets progress 65, and onProgressChanged then shows
     * "01:05".
     */
    private void startListener() {
        time.setText(sdf.format(new Date(0)) + " / " + duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(musicPlayer != null) {

                    if (!startedTracking) {
                        int mCurrentPosition = musicPlayer.getCurrentPosition();
                        seekBar.setProgress(mCurrentPosition / 1000);
                    }
                    // The repost happens even while dragging, so updates resume as soon as the
                    // drag ends.
                    mHandler.postDelayed(this, 1000);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // the screen is gone: no more updates of its seek bar
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.play:

                if(musicPlayer.isPlaying()){
                    musicPlayer.pause();
                    play.setBackgroundResource(R.drawable.play_button_bg);

                }
                else{
                    musicPlayer.start();
                    play.setBackgroundResource(R.drawable.pause_button_bg);
                }
                break;

            case R.id.next:
                // The rest of the screen is not changed here; initPlayer runs only when the player
                // calls onTrackChanged.
                musicPlayer.next();
                break;

            case R.id.back:
                musicPlayer.back();
                break;

            case R.id.shuffle:

                // Toggles shuffle, then reads the state back so the background shows what the
                // player reports.
                musicPlayer.enableShuffleRepeate(!musicPlayer.isShuffleEnabled());

                if(musicPlayer.isShuffleEnabled()){
                    shuffle.setBackgroundResource(R.drawable.shuffle_on_bg);
                }
                else{
                    shuffle.setBackgroundResource(R.drawable.shuffle_off);
                }

                break;

            case R.id.repeat:
                // Each tap cycles NO_REPEATE → REPEATE_ALL → SINGLE_TRACK_REPEATE → NO_REPEATE.
                switch (musicPlayer.getRepeateMode()){
                    case MusicPlayer.NO_REPEATE:
                        musicPlayer.setRepeateMode(MusicPlayer.REPEATE_ALL);
                        repeate.setBackgroundResource(R.drawable.repeate_bg);
                        break;
                    case MusicPlayer.REPEATE_ALL:
                        musicPlayer.setRepeateMode(MusicPlayer.SINGLE_TRACK_REPEATE);
                        repeate.setBackgroundResource(R.drawable.repeate_single_bg);
                        break;
                    case MusicPlayer.SINGLE_TRACK_REPEATE:
                        musicPlayer.setRepeateMode(MusicPlayer.NO_REPEATE);
                        repeate.setBackgroundResource(R.drawable.repeate_off);
                        break;
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // i is in seconds and arrives from drags and from setProgress in the update loop alike.
        // Example: i = 90 gives Date(90000), shown as "01:30".
        time.setText(sdf.format(new Date(i*1000)) + " / " + duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startedTracking = true;
    }

    /**
     * Seeking happens only on release, converting seconds back to milliseconds. A playing track is
     * paused around the seek and restarted; clearing startedTracking lets the loop move the thumb
     * again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if(musicPlayer.isPlaying()) {
            musicPlayer.pause();
            musicPlayer.seekTo(seekBar.getProgress()*1000);
            musicPlayer.start();
        }
        else{
            musicPlayer.seekTo(seekBar.getProgress()*1000);
        }

        startedTracking = false;
    }

    /**
     * Called on create and on each track change. If reading metadata throws, the previous title
     * and cover stay, but the play button and seek range are still updated.
     */
    public void initPlayer(){
        this.duration = sdf.format(new Date(musicPlayer.getDuration()));
        ImageView image = (ImageView) findViewById(R.id.cover);

        try {
            MediaMetadataRetriever retriever = musicPlayer.getMediaMetadataRetriever();
            String track = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);



            if(TextUtils.isEmpty(artist)){
                // Empty or missing tags fall back to placeholder text.
                artist = "Unknown artist";
            }

            if(TextUtils.isEmpty(track)){
                track = "Unknown track";
            }

            byte[] art = retriever.getEmbeddedPicture();
            // Embedded art is centre-cropped; without it a placeholder disc is fitted inside the
            // view.
            if (art != null) {
                InputStream is = new ByteArrayInputStream(retriever.getEmbeddedPicture());
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                image.setImageBitmap(bitmap);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                image.setImageDrawable(getResources().getDrawable(R.drawable.music_disk));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            titleText.setText(track);
            artistText.setText(artist);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(musicPlayer.isPlaying()){
            play.setBackgroundResource(R.drawable.pause_button_bg);
        }
        else{
            play.setBackgroundResource(R.drawable.play_button_bg);
        }

        // For example, 215500 ms gives a maximum of 215. The listener is attached after setMax.
        seekBar.setMax(musicPlayer.getDuration()/1000);
        seekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onTrackChanged() {
        initPlayer();
    }

    @Override
    public void onStateChanged(boolean isPause) {
        // true selects pause_button_bg and false selects play_button_bg.
        if(isPause){
            play.setBackgroundResource(R.drawable.pause_button_bg);
        }
        else{
            play.setBackgroundResource(R.drawable.play_button_bg);
        }
    }

}
