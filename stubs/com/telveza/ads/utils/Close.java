// Stand-in for the ad SDK's Close utility: not the real SDK; closes a stream quietly.
package com.telveza.ads.utils;

import java.io.Closeable;
import java.io.IOException;

public class Close {

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {

            }
        }
    }
}
