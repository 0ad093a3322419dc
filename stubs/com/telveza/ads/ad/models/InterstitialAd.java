// Stand-in for the ad SDK's InterstitialAd model: not the real SDK; Serializable, it travels in a Bundle
// (no fields are read).
package com.telveza.ads.ad.models;

import java.io.Serializable;

public class InterstitialAd implements Serializable {
    private static final long serialVersionUID = 1L;
}
