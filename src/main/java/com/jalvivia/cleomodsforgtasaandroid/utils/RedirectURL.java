package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RedirectURL {
    /**
     * Null until the task starts. It then holds the start URL, and after that each Location seen,
     * so it always holds the furthest point reached.
     */
    private String resultUrl = null;
    /**
     * Set by exec. It is read by destroyThread and by the UI-thread runnable that the task posts
     * when it ends.
     */
    private Future longRunningTaskFuture;

    /**
     * Each call builds its own single-thread executor and replaces the stored future, so
     * destroyThread only reaches the most recent call.
     */
    public void exec(final Context context, final String strUrl) {
        ExecutorService threadPoolExecutor = Executors.newSingleThreadExecutor();
        Runnable longRunningTask = new Runnable() {
            @Override
            public void run() {
                // If there is no redirect, or the first connection fails, the result stays the
                // start URL.
                resultUrl = strUrl;

                try {
                    URL url = new URL(strUrl);
                    HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                    // Automatic following is turned off so that each hop's Location header can be
                    // seen and recorded, rather than only the final page.
                    ucon.setInstanceFollowRedirects(false);
                    ucon.connect();

                    // Follow redirects manually until a market:// link or the final page is reached
                    while (ucon != null && ucon.getHeaderField("Location") != null) {
                        String rightUrl = ucon.getHeaderField("Location");
                        resultUrl = rightUrl;
                        ucon.disconnect();
                        if (!rightUrl.contains("market://")) {
                            url = new URL(rightUrl);
                            ucon = (HttpURLConnection) url.openConnection();
                            ucon.setInstanceFollowRedirects(false);
                            ucon.connect();
                        } else {
                            // Setting the connection to null is what ends the loop once a market
                            // link is recorded.
                            ucon = null;
                        }
                    }
                    // Null here means the loop stopped on a market link and has already
                    // disconnected.
                    if (ucon != null) {
                        ucon.disconnect();
                    }

                } catch (Exception e) {
                    // Any failure, such as a malformed Location or an I/O error, is only logged,
                    // and resultUrl keeps the last value reached.
                    Log.e("RedirectURL", Log.getStackTraceString(e));
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        longRunningTaskFuture.cancel(true);
                    }
                });
            }
        };

        longRunningTaskFuture = threadPoolExecutor.submit(longRunningTask);
        // shutdown lets the submitted task finish and then lets the executor's thread end, since
        // no further tasks are accepted.
        threadPoolExecutor.shutdown();
    }

    /**
     * Overwrites the result; a task still running can replace it again.
     */
    public void setResultUrl(String url) {
        resultUrl = url;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    /**
     * Interrupts the worker if it is still running. It needs exec to have run first so that the
     * future is set.
     */
    public void destroyThread() {
        longRunningTaskFuture.cancel(true);
    }
}
