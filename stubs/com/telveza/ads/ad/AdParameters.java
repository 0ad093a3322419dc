// Stand-in for the ad SDK's AdParameters: not the real SDK; the publisher settings of an ad request
// (Serializable: it travels in a Bundle). Built by AdParametersBuilder.
package com.telveza.ads.ad;

import java.io.Serializable;

public class AdParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    String appKey;
    String affId;
    String placementKey;
    String publisherId;
    String market;
    String createdDate;
    boolean scaleToFit;
    AdSize size;

    public String getPlacementKey() {
        return placementKey;
    }

    public AdSize getSize() {
        return size;
    }
}
