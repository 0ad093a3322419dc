// Stand-in for the ad SDK's debug log D: not the real SDK; writes to android.util.Log.
package com.telveza.ads.utils;

import android.util.Log;

public class D {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        Log.e(tag, Log.getStackTraceString(throwable));
    }
}
