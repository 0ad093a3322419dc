// Stand-in for the MRAID renderer's MRAIDView (org.nexage.sourcekit.mraid): not the real renderer; a plain
// WebView showing the ad's html, with no MRAID bridge (the listeners are accepted, never called).
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MRAIDView extends WebView {
    private final String baseUrl;

    public MRAIDView(Context context, String baseUrl, String[] supportedNativeFeatures,
                     MRAIDViewListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        super(context);
        this.baseUrl = baseUrl;
    }

    public void loadContent(String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public void disableHardwareAccelerate() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
}
