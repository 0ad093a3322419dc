// Stand-in for the ad SDK's Video model: not the real SDK; one rewarded video offer (Serializable: it travels in
// a Bundle).
package com.telveza.ads.models;

import java.io.Serializable;
import java.util.List;

public class Video implements Serializable {
    private static final long serialVersionUID = 1L;

    private String icon;
    private String title;
    private int coins;
    private String description;
    private String packageName;
    private String link;
    private String video;
    private double payout;
    private List<String> beacons;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public double getPayout() {
        return payout;
    }

    public void setPayout(double payout) {
        this.payout = payout;
    }

    public void setBeacons(List<String> beacons) {
        this.beacons = beacons;
    }
}
