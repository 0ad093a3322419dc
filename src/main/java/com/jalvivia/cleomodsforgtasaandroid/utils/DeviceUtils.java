/*
 * Builds AdParameters for the ad library from the app's string resources: app key, affiliate id,
 * publisher id, market and created date. The two methods set identical values except the placement
 * key, which is r_game for getAdParams and ir_game for getAdFullscreenParams. Both request
 * scale-to-fit and the SMART_BANNER size.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.content.Context;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.AdSize;

public class DeviceUtils {

    public static AdParameters getAdParams(Context ctx) {
        // Each call reads the resources from the given context and builds a new parameters object.
        return new AdParametersBuilder()
                .setAppKey(ctx.getString(R.string.app_key))
                .setAffId(ctx.getString(R.string.aff_id))
                .setPlacementKey("r_game")
                .setPublisherId(ctx.getString(R.string.user_id))
                .setMarket(ctx.getString(R.string.market))
                .setCreatedDate(ctx.getString(R.string.created_date))
                .setScaleToFit(true)
                .setSize(AdSize.SMART_BANNER)
                .build();
    }

    public static AdParameters getAdFullscreenParams(Context ctx) {
        return new AdParametersBuilder()
                .setAppKey(ctx.getString(R.string.app_key))
                .setAffId(ctx.getString(R.string.aff_id))
                .setPlacementKey("ir_game")
                .setPublisherId(ctx.getString(R.string.user_id))
                .setMarket(ctx.getString(R.string.market))
                .setCreatedDate(ctx.getString(R.string.created_date))
                .setScaleToFit(true)
                .setSize(AdSize.SMART_BANNER)
                .build();
    }
}
