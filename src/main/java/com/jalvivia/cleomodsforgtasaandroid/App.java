/*
 * Application entry point. When the process starts it opens the shared database helper and the
 * global image loader, and onTerminate releases both.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import android.app.Application;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is set before any activity runs, so SplashActivity and the adapters can call
        // HelperFactory.getHelper() directly. The ImageLoader must be initialized before
        // GalleryAdapter calls displayImage.
        HelperFactory.setHelper(getApplicationContext());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on real devices this release
        // step does not run.
        HelperFactory.releaseHelper();
        ImageLoader.getInstance().destroy();
        super.onTerminate();
    }
}
