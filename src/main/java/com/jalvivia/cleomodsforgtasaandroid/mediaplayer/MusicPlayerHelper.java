/*
 * Keeps one process-wide MusicPlayer in a static field; call initMusicPlayer before the getter or
 * stopMusicPlayer, and note that calling it again replaces the player without stopping it.
 */
package com.jalvivia.cleomodsforgtasaandroid.mediaplayer;

import android.content.Context;

public class MusicPlayerHelper {

    private static MusicPlayer musicPlayer;

    public static void initMusicPlayer(Context context) {
        musicPlayer = new MusicPlayer(context);
    }

    public static MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    public static void stopMusicPlayer(){
        musicPlayer.stop();
    }
}
