package com.jalvivia.cleomodsforgtasaandroid;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The app as the tests run it (robolectric.properties): images come from this machine only, no YouTube thumbnails. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        // Network uris then fail to load instead of waiting on the internet.
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }
}
