// Stand-in for the ad SDK's ThreadTask: not the real SDK; doInBackground() runs on Executor's thread,
// onCompleted/onFailed are delivered on the main thread unless cancel() was called first.
package com.telveza.ads.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadTask<T> implements Runnable {
    private volatile boolean cancelled = false;

    protected abstract T doInBackground() throws Exception;

    protected abstract void onCompleted(T result);

    protected abstract void onFailed(Throwable throwable);

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        T result = null;
        Throwable failure = null;
        try {
            result = doInBackground();
        } catch (Exception e) {
            failure = e;
        }
        final T finalResult = result;
        final Throwable finalFailure = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (finalFailure != null) {
                    onFailed(finalFailure);
                } else {
                    onCompleted(finalResult);
                }
            }
        });
    }
}
