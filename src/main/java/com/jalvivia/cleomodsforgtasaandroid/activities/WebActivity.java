/*
 * Shows one HTML page in a WebView. When the "type" extra is "private" it shows the HTML returned
 * by PrivatePolicy.getText; otherwise it shows an asset file named by the "html" extra.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvivia.cleomodsforgtasaandroid.utils.htmls.PrivatePolicy;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        // Calling equals on the literal keeps a missing "type" extra (null) on the asset branch.
        if ("private".equals(getIntent().getStringExtra("type"))) {
            webView.loadDataWithBaseURL(null, PrivatePolicy.getText(this), "text/html", "UTF-8", null);
        } else {
            webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("html"));
        }
    }
}
