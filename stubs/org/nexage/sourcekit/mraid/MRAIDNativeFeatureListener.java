// Stand-in for the MRAID renderer's MRAIDNativeFeatureListener (org.nexage.sourcekit.mraid): not the real renderer.
package org.nexage.sourcekit.mraid;

public interface MRAIDNativeFeatureListener {

    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureSendSms(String url);
}
