// Stand-in for the ad SDK's Ad model: not the real SDK; the ad a mediation request is for (no fields are read).
package com.telveza.ads.ad.models;

public class Ad {
}
