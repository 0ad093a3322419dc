package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.net.Uri;
import android.text.TextUtils;

public class VideoUtils {

    public static boolean isYoutubeLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
    }
}
