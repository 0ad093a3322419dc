/*
 * Builds fresh string maps of analytics request parameters from the app's string resources, which
 * it reads through the given Context. The one-argument form supplies the five base keys. The ad
 * form adds a placement key on top of that base map. The app-wall form repeats the base keys and
 * tags the request type.
 */
package com.jalvivia.cleomodsforgtasaandroid.analytics;

import android.content.Context;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.telveza.ads.ad.AdParameters;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    /**
     * constructs default analytics request parameters plus the ad placement key
     * @return prepared parameter map
     */
    public static Map<String, String> constructParams(final Context context, final AdParameters adParams) {
        Map<String, String> params = AnalyticsHelper.constructParams(context);
        // The map comes straight from the base builder and holds no placement key, so nothing is
        // overwritten; a null placement key is stored as a null value, which HashMap allows.
        params.put("placement", adParams.getPlacementKey());
        return params;
    }
    
    /**
     * constructs default analytics request parameters
     * @return prepared parameter map
     */
    public static Map<String, String> constructParams(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("aff", context.getString(R.string.aff_id));
        params.put("pub", context.getString(R.string.user_id));
        params.put("app", context.getString(R.string.app_key));
        params.put("market", context.getString(R.string.market));
        params.put("created_date", context.getString(R.string.created_date));
        
        return params;
    }
    
    
    
    /**
     * constructs analytics request parameters for app-wall
     * @return prepared parameter map
     */
    public static Map<String, String> constructParamsAppWall(final Context context) {
        // Writes out the same five keys as constructParams(Context) instead of calling it, so a
        // key added there has to be added here too.
        Map<String, String> params = new HashMap<>();
        params.put("aff", context.getString(R.string.aff_id));
        params.put("pub", context.getString(R.string.user_id));
        params.put("app", context.getString(R.string.app_key));
        params.put("market", context.getString(R.string.market));
        params.put("created_date", context.getString(R.string.created_date));
        params.put("request_type", "appwall");
        
        return params;
    }
}
