/*
 * Downloads one remote feed as text on a background thread and stores it in the static result. The
 * resource integer sub_app chooses the address: 1 and 2 pick fixed JSON files, and any other value
 * picks an endpoint with query parameters. execute submits the stored runnable to a single
 * executor that is kept for the object's lifetime. It cancels the earlier run first if isStarted
 * is still set. Other code reads RequestTask.result directly, so the value is shared by every
 * instance.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.content.Context;
import android.net.Uri;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.telveza.ads.utils.Close;
import com.telveza.ads.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestTask {
    private final Context context;
    private final ExecutorService threadPoolExecutor;
    private final Runnable longRunningTask;
    private Future longRunningTaskFuture;
    private boolean isStarted = false;

    /**
     * Static, so it is shared by all instances. It stays null until a load succeeds, and a failed
     * load leaves the previous text in place.
     */
    public static String result;

    /**
     * One executor and one runnable are created here and reused by every execute call.
     */
    public RequestTask(final Context context) {
        this.context = context;
        threadPoolExecutor = Executors.newSingleThreadExecutor();
        longRunningTask = new Runnable() {
            @Override
            public void run() {
                load();
            }
        };
    }

    /**
     * Needs execute to have run first so the future exists. cancel(true) interrupts the worker if
     * it is mid-download.
     */
    public void cancel() {
        longRunningTaskFuture.cancel(true);
        isStarted = false;
    }

    public void execute() {
        // isStarted is only set by load on the worker thread. A second execute made before the
        // first run begins sees false and just queues a second run behind it.
        if (isStarted) {
            cancel();
        }
        longRunningTaskFuture = threadPoolExecutor.submit(longRunningTask);
    }

    protected void load() {
        // Marks a run in progress so that a later execute cancels this run before submitting a new
        // one.
        isStarted = true;
        InputStream is = null;
        Uri.Builder builder;

        // The sub_app resource selects which feed is loaded
        switch (context.getResources().getInteger(R.integer.sub_app)) {
            case 1:
                builder = Uri.parse("http://games.provider.example/cb2/minecraft.json").buildUpon();
                break;
            case 2:
                builder = Uri.parse("http://games.provider.example/cb2/gta.json").buildUpon();
                break;
            default:
                // Example: with sub_app 3 the built address is the appwall path plus
                // ?type=app&incent=false, because appendQueryParameter adds the parameters in
                // order.
                builder = Uri.parse("http://wall.provider.example:1628/appwall").buildUpon();
                builder.appendQueryParameter("type", "app");
                builder.appendQueryParameter("incent", "false");
        }

        try {
            is = new URL(builder.build().toString()).openStream();
            // The whole response body is read into one string before it is published to the static
            // field.
            result = StreamUtils.streamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the stream opened above is handed to
            // safeClose in every path.
            Close.safeClose(is);
        }
        isStarted = false;
        // cancel also clears isStarted and marks this run's own future as cancelled, so a later
        // execute does not try to cancel it again.
        cancel();
    }
}
