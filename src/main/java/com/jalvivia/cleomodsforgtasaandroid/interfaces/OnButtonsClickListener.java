/*
 * Playback commands; MusicPlayer implements them and its notification receiver calls them.
 */
package com.jalvivia.cleomodsforgtasaandroid.interfaces;

public interface OnButtonsClickListener {
    void next();

    void startPlay();

    void stopPlay();

    void pause();

    void back();
}
