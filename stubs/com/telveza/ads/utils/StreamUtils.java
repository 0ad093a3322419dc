// Stand-in for the ad SDK's StreamUtils: not the real SDK; reads a stream (UTF-8) to a string.
package com.telveza.ads.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class StreamUtils {

    public static String streamToString(InputStream is) throws IOException {
        Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, count);
        }
        return builder.toString();
    }
}
