// Stand-in for the ad SDK's AdParametersBuilder: not the real SDK; fills an AdParameters.
package com.telveza.ads.ad;

public class AdParametersBuilder {
    private final AdParameters params = new AdParameters();

    public AdParametersBuilder setAppKey(String appKey) {
        params.appKey = appKey;
        return this;
    }

    public AdParametersBuilder setAffId(String affId) {
        params.affId = affId;
        return this;
    }

    public AdParametersBuilder setPlacementKey(String placementKey) {
        params.placementKey = placementKey;
        return this;
    }

    public AdParametersBuilder setPublisherId(String publisherId) {
        params.publisherId = publisherId;
        return this;
    }

    public AdParametersBuilder setMarket(String market) {
        params.market = market;
        return this;
    }

    public AdParametersBuilder setCreatedDate(String createdDate) {
        params.createdDate = createdDate;
        return this;
    }

    public AdParametersBuilder setScaleToFit(boolean scaleToFit) {
        params.scaleToFit = scaleToFit;
        return this;
    }

    public AdParametersBuilder setSize(AdSize size) {
        params.size = size;
        return this;
    }

    public AdParameters build() {
        return params;
    }
}
