// Stand-in for the ad SDK's BrowserUtils: not the real SDK; opens the url with ACTION_VIEW.
package com.telveza.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

    public static void forceOpenBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
