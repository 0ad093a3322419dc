/*
 * Plays a playlist of asset-bundled Sound files through MediaPlayer itself and mirrors the current
 * track in an ongoing notification with play, next, back and close buttons. The list is set with
 * setSounds, then init picks a track and starts it. Completion, next and back move currentSound
 * and call loadTrack, which re-reads metadata and cover art into the shared RemoteViews and
 * resumes playback only if the static started flag is true. Notification buttons send broadcasts
 * that SwitchButtonListener routes back to the most recently constructed player.
 * MusicPlayerListener is told of track and pause changes and must be set before such events occur.
 */
package com.jalvivia.cleomodsforgtasaandroid.mediaplayer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.OnButtonsClickListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayer extends MediaPlayer implements
        MediaPlayer.OnCompletionListener, OnButtonsClickListener {

    /**
     * Index into sounds of the loaded track; setSounds does not reset it.
     */
    private int currentSound = 0;
    private String track;
    private String artist;
    private String name;

    private NotificationManager mNotificationManager;

    /**
     * Reads title, artist and cover art of the loaded track.
     */
    private MediaMetadataRetriever mmr;
    private List<Sound> sounds;
    private Notification musicNotification;
    private PendingIntent resultPendingIntent;


    private final Context context;

    public MusicPlayer(Context context) {
        super();
        this.context = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        sounds = new ArrayList<>();
        setLooping(false);
        setOnCompletionListener(this);

        // The receiver's listener is static, so each new player takes over the notification
        // buttons from any earlier one.
        SwitchButtonListener sl = new SwitchButtonListener();
        SwitchButtonListener.setListener(this);
        IntentFilter filter = new IntentFilter();
        context.registerReceiver(sl, filter);


        Intent resultIntent = new Intent(context, MediaPlayerActivity.class);

        // TaskStackBuilder adds MediaPlayerActivity's parent stack, so Back from the screen opened
        // by the notification returns through the app. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent and replaces its extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MediaPlayerActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        // A single RemoteViews is kept and updated per track; its changes appear only when a
        // notification is next posted.
        view = new RemoteViews(context.getPackageName(), R.layout.player_notification);

    }

    /**
     * Broadcast actions fired by the notification buttons and matched in
     * SwitchButtonListener.onReceive.
     */
    public static final String WIDGET_BUTTON = "com.jalvivia.cleomodsforgtasaandroid.WIDGET_BUTTON";
    public static final String WIDGET_BUTTON_NEXT = "com.jalvivia.cleomodsforgtasaandroid.WIDGET_BUTTON_NEXT";
    public static final String WIDGET_BUTTON_CLOSE = "com.jalvivia.cleomodsforgtasaandroid.WIDGET_BUTTON_CLOSE";
    public static final String WIDGET_BUTTON_BACK = "com.jalvivia.cleomodsforgtasaandroid.WIDGET_BUTTON_BACK";
    private MusicPlayerListener musicPlayerListener;
    /**
     * Holds one of the three repeat constants below; set it through setRepeateMode so that looping
     * stays in step.
     */
    private int repeateMode = NO_REPEATE;

    public static final int NO_REPEATE = 0;
    public static final int SINGLE_TRACK_REPEATE = 1;
    public static final int REPEATE_ALL = 2;
    public boolean shuffleEnabled = false;
    /**
     * Static so the receiver can read it. It is true from start or startPlay until pause, stop,
     * stopPlay or the end of a non-repeating list.
     */
    private static boolean started;

    public static class SwitchButtonListener extends BroadcastReceiver
    {
        private static OnButtonsClickListener clickListener;

        private static void setListener(OnButtonsClickListener listener){
            clickListener=listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // WIDGET_BUTTON toggles playback on started, and WIDGET_BUTTON_CLOSE pauses, which
            // also cancels the notification. Any other action is only logged.
            if (intent.getAction().equals(WIDGET_BUTTON)) {
                if(started){
                    if(clickListener!=null){
                        clickListener.stopPlay();
                    }
                }else {
                    if(clickListener!=null){
                        clickListener.startPlay();
                    }
                }
            }else if(intent.getAction().equals(WIDGET_BUTTON_NEXT)){
                if(clickListener!=null){
                    clickListener.next();
                }
            }else if(intent.getAction().equals(WIDGET_BUTTON_BACK)){
                if(clickListener!=null){
                    clickListener.back();
                }
            }else if(intent.getAction().equals(WIDGET_BUTTON_CLOSE)){
                if(clickListener!=null){
                    clickListener.pause();
                }
            }
            Log.d("BUTTON_INTENT", intent.getAction());
        }
    }



    private RemoteViews view;
    private Random r = new Random();


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Single-track repeat is done by setLooping(true), so nothing advances here.
        if(repeateMode!=SINGLE_TRACK_REPEATE) {
            // Shuffle ignores the repeat mode and picks any index in 0..size-1, possibly the same
            // track again, so playback does not end on its own.
            if(shuffleEnabled) {
                currentSound = r.nextInt(sounds.size());
                try {
                    loadTrack();
                    musicPlayerListener.onTrackChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                switch (repeateMode){
                    case NO_REPEATE:
                        if (currentSound < sounds.size() - 1) {
                            currentSound++;
                            try {
                                loadTrack();
                                musicPlayerListener.onTrackChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // End of the list with no repeat: clearing started first makes
                            // loadTrack load track 0 without starting it. For example, with 3
                            // sounds, finishing index 2 leaves index 0 prepared but silent.
                            currentSound = 0;
                            started=false;
                            try {
                                loadTrack();
                                musicPlayerListener.onTrackChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case REPEATE_ALL:
                        if (currentSound < sounds.size() - 1) {
                            currentSound++;
                            try {
                                loadTrack();
                                musicPlayerListener.onTrackChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // started stays true, so loadTrack starts again from track 0.
                            currentSound = 0;
                            try {
                                loadTrack();
                                musicPlayerListener.onTrackChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Stores the list reference as given. currentSound is kept, so it must still be a valid index
     * in the new list when loadTrack runs or init runs without an id.
     */
    public void setSounds(List<Sound> list){
        sounds = list;
    }

    public boolean isEmpty(){
        return sounds.size()==0;
    }

    /**
     * Linear search for the first matching id; an unknown id leaves currentSound unchanged.
     */
    private void selectSound(String id) {
        for (int i=0; i<sounds.size(); i++){
            if (sounds.get(i).getSoundId().equals(id)){
                currentSound = i;
                break;
            }
        }
    }

    private void loadTrack() throws IOException {
        // Each Sound value is an asset path, opened as a descriptor into the APK.
        AssetFileDescriptor afd = context.getAssets().openFd(sounds.get(currentSound).getValue());
        if (mmr != null) {
            mmr.release();
        }
        mmr = new MediaMetadataRetriever();
        mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        track = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        // reset() returns the used player to the idle state that setDataSource requires. The
        // descriptor may be closed once setDataSource has returned.
        reset();
        setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        // prepare() is synchronous and blocks the caller while the file is readied.
        prepare();
        // setName runs before the texts below are set, so the notification gets the Unknown
        // defaults rather than null.
        setName();

        byte[] artBytes = mmr.getEmbeddedPicture();
        if (artBytes != null) {
            InputStream is = new ByteArrayInputStream(mmr.getEmbeddedPicture());
            Bitmap bm = BitmapFactory.decodeStream(is);
            view.setImageViewBitmap(R.id.notificationCover, bm);
        } else {
            view.setImageViewResource(R.id.notificationCover, R.drawable.music_disk);
        }

        view.setTextViewText(R.id.notificationTitle, track);
        view.setTextViewText(R.id.notificationArtist, artist);

        // Keeps the playing or paused state across a track change; start() also re-posts the
        // notification with the new metadata.
        if(started){
            start();
        }
    }

    /**
     * Unlike loadTrack, this does not call reset, so the player must be idle, for example freshly
     * constructed. It always starts playback, and with an empty or null id it plays the current
     * index.
     */
    public void init(String id) throws IOException {

        if (!TextUtils.isEmpty(id)) {
            selectSound(id);
        }

        AssetFileDescriptor afd = context.getAssets().openFd(sounds.get(currentSound).getValue());
        if (mmr != null) {
            mmr.release();
        }
        mmr = new MediaMetadataRetriever();
        mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        track = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        byte[] artBytes = mmr.getEmbeddedPicture();
        if (artBytes != null) {
            InputStream is = new ByteArrayInputStream(mmr.getEmbeddedPicture());
            Bitmap bm = BitmapFactory.decodeStream(is);
            view.setImageViewBitmap(R.id.notificationCover, bm);
        } else {
            view.setImageViewResource(R.id.notificationCover, R.drawable.music_disk);
        }

        // These are the raw metadata values, set before setName fills in defaults.
        view.setTextViewText(R.id.notificationTitle, track);
        view.setTextViewText(R.id.notificationArtist, artist);

        setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        prepare();
        setVolume(1, 1);
        setName();
        start();
    }

    /**
     * The retriever is released and replaced on every load, so callers must not keep it across
     * track changes.
     */
    public MediaMetadataRetriever getMediaMetadataRetriever(){
        return mmr;
    }

    public void setMusicPlayerListener(MusicPlayerListener musicPlayerListener) {
        this.musicPlayerListener = musicPlayerListener;
    }

    /**
     * Fills missing metadata in place. For example, a null artist and the title Intro give Unknown
     * artist - Intro, which becomes the ticker and content text.
     */
    public void setName(){
        if(TextUtils.isEmpty(artist)){
            artist = "Unknown artist";
        }

        if(TextUtils.isEmpty(track)){
            track = "Unknown track";
        }
        name = artist + " - " + track;
    }

    /**
     * Only SINGLE_TRACK_REPEATE loops inside MediaPlayer. Every other value, including unknown
     * ones, disables looping and leaves advancing to onCompletion.
     */
    public void setRepeateMode(int mode){
        repeateMode = mode;
        switch (repeateMode){
            case SINGLE_TRACK_REPEATE:
                setLooping(true);
                break;
            default:
                setLooping(false);
                break;
        }
    }

    public void enableShuffleRepeate(boolean shuffleRepeate) {
        shuffleEnabled = shuffleRepeate;
    }


    public boolean isShuffleEnabled(){
        return shuffleEnabled;
    }

    public int getRepeateMode() {
        return repeateMode;
    }

    /**
     * Overrides MediaPlayer.start so each start posts the notification: a plain one below Jelly
     * Bean, and the button layout from API 16.
     */
    @Override
    public void start() {
        super.start();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            addNotification();
        }else{
            addNotification16();
        }

        started = true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addNotification16() {
        // Each button gets its own action. All four PendingIntents use request code 0, yet they
        // stay distinct because Intent equality includes the action.
        Intent switchIntent = new Intent(WIDGET_BUTTON);
        PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, 0);
        view.setOnClickPendingIntent(R.id.notificationPlay, pendingSwitchIntent);

        Intent switchIntent1 = new Intent(WIDGET_BUTTON_NEXT);
        pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent1, 0);
        view.setOnClickPendingIntent(R.id.notificationNext, pendingSwitchIntent);

        Intent switchIntent2 = new Intent(WIDGET_BUTTON_CLOSE);
        pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent2, 0);
        view.setOnClickPendingIntent(R.id.notificationClose, pendingSwitchIntent);

        Intent switchIntent3 = new Intent(WIDGET_BUTTON_BACK);
        pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent3, 0);
        view.setOnClickPendingIntent(R.id.notificationBack, pendingSwitchIntent);

        // setOngoing keeps the notification from being swiped away. It is stored so that startPlay
        // and stopPlay can re-post it.
        musicNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.player)
                .setContentTitle("Now playing:")
                .setTicker(name)
                .setContentText(name)
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
                .build();

        // While playing, the toggle shows the pause image.
        view.setImageViewResource(R.id.notificationPlay, R.drawable.pause_button_bg);

        // bigContentView is the expanded layout, so the buttons appear when the notification is
        // expanded.
        musicNotification.bigContentView = view;
        // Every post uses id 0, so each one replaces the previous notification.
        mNotificationManager.notify(0, musicNotification);
    }

    /**
     * Fallback below API 16 without buttons; tapping it only opens the player screen.
     */
    private void addNotification() {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.player)
                        .setContentTitle("Now playing:")
                        .setContentText(name)
                        .setOngoing(true);

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void stop() {
        // cancelAll removes every notification this app has posted, not only id 0.
        mNotificationManager.cancelAll();
        super.stop();
        // Resets the toggle image for the next time the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { view.setImageViewResource(R.id.notificationPlay, R.drawable.play_button_bg); }
        started = false;
    }

    @Override
    public void pause() {
        mNotificationManager.cancelAll();
        super.pause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { view.setImageViewResource(R.id.notificationPlay, R.drawable.play_button_bg); }
        musicPlayerListener.onStateChanged(true);
        started = false;
    }

    @Override
    public void next() {
        // Without shuffle the index wraps: with 4 sounds, next from index 3 goes to 0.
        if(shuffleEnabled) {
            currentSound = r.nextInt(sounds.size());
        }else{
            if (currentSound<sounds.size()-1){
                currentSound++;
            } else {
                currentSound = 0;
            }
        }
        try {
            loadTrack();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called even when loading failed and the exception was only printed.
        musicPlayerListener.onTrackChanged();
    }

    @Override
    public void back() {
        if(shuffleEnabled) {
            currentSound = r.nextInt(sounds.size());
        }else {
            if (currentSound>0){
                currentSound--;
            } else {
                // back from index 0 wraps to the last track, for example index 3 of 4.
                currentSound = sounds.size()-1;
            }
        }

        try {
            loadTrack();
        } catch (IOException e) {
            e.printStackTrace();
        }

        musicPlayerListener.onTrackChanged();
    }

    @Override
    public void startPlay() {
        // Calls super.start directly to skip the notification rebuild in start(). On API 16+ it
        // re-posts the stored notification with the pause image, which needs start() to have built
        // it at least once.
        super.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { view.setImageViewResource(R.id.notificationPlay, R.drawable.pause_button_bg); mNotificationManager.notify(0, musicNotification); }
        musicPlayerListener.onStateChanged(false);
        started = true;
    }

    @Override
    public void stopPlay() {
        // Calls super.pause directly, so the notification stays and is re-posted with the play
        // image instead of being cancelled.
        super.pause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { view.setImageViewResource(R.id.notificationPlay, R.drawable.play_button_bg); mNotificationManager.notify(0, musicNotification); }
        musicPlayerListener.onStateChanged(true);
        started = false;
    }

    /**
     * isPause is true after pause or stopPlay and false after startPlay. onTrackChanged follows
     * each load triggered by completion, next or back.
     */
    public interface MusicPlayerListener {
        void onStateChanged(boolean isPause);
        void onTrackChanged();
    }
}
