/*
 * Full-screen WebView that loads the URL passed in the "youtubeID" extra with JavaScript enabled,
 * and destroys that WebView when the activity is destroyed.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YoutubePlayerActivity extends Activity {

    private static final String YOUTUBE_ID = "youtubeID";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links and redirects open inside this view instead of being
        // handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);

        webView.loadUrl(getIntent().getStringExtra(YOUTUBE_ID));
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy() so its resources are freed once it is no
        // longer shown.
        webView.destroy();
        super.onDestroy();
    }
}
