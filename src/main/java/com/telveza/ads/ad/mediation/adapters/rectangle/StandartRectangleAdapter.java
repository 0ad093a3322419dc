/*
 * Loads an HTML rectangle ad in the background and shows it in an MRAID view centered inside a
 * frame layout. configureAdView must run first: it stores the context, request and listener and
 * builds both views, sizing the MRAID view from the request's dp dimensions. requestAd then starts
 * at most one LoadAdTask. When that task completes it caches the raw HTML, normalizes it with
 * generateHtml, loads it into the view and tells the listener. Clicks arrive through the MRAID
 * open-browser callback, gated by the shared static isAutoClick flag.
 */
package com.telveza.ads.ad.mediation.adapters.rectangle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telveza.ads.ad.AdManager;
import com.telveza.ads.ad.mediation.BaseMmaAdapter;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.ad.mediation.MediationRequest;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.ad.models.Result;
import com.telveza.ads.utils.BrowserUtils;
import com.telveza.ads.utils.D;
import com.telveza.ads.utils.Executor;
import com.telveza.ads.utils.SharedPreferencesFile;
import com.telveza.ads.utils.ThreadTask;

import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;

/**
 * Rectangle adapter that renders HTML ads in an MRAID view
 */
public class StandartRectangleAdapter extends BaseMmaAdapter implements MRAIDNativeFeatureListener, MRAIDViewListener{

	public static class ParseResponseException  extends Exception {

		private static final long serialVersionUID = 5030782700863176311L;

		public ParseResponseException() {
		}

		public ParseResponseException(String message,Throwable cause) {
			super(message, cause);
		}

		public ParseResponseException(String message) {
			super(message);
		}
	}
	/**
	 * Non-null only while a load is in flight; requestAd uses it to ignore overlapping requests,
	 * and both task callbacks and destroy reset it.
	 */
	private  LoadAdTask loadTask ;
	private Context context;
	private MediationRequest<Ad> adRequest;
	private MediationListener<Ad>  listener;
	private MRAIDView mraidView;
	private FrameLayout layout;
	
	/**
	 * Static, so every adapter instance shares it: the open-browser callback acts only while it is
	 * false and sets it back to true, so each reset to false lets exactly one click through.
	 */
	public static boolean isAutoClick = true;

	/**
	 * A fragment with no "<html" substring is wrapped in a full document with a fixed viewport and
	 * a centered div, e.g. "<img src=a.png>" ends up as <body><div class="middle"><img
	 * src=a.png></div></body>. A full document instead has its viewport meta tags removed, gets a
	 * style and viewport after the first literal "<head>", and has its body content wrapped in the
	 * div; tags with attributes, such as <body class=x>, are not matched. A null argument throws
	 * at the contains check.
	 */
	protected String generateHtml(String html) throws ParseResponseException {
		if(!html.contains("<html")){
			html = "<html><head>" +
					"<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"/>" +
					"<style>body{margin: 0px; padding: 0px;} .middle {display: table; margin: 0 auto;}</style>" +
					"</head>" +
					"<body><div class=\"middle\">" +html +
					"</div></body></html>";
		} else {
			// replace the document's own viewport with a fixed one and center the body
			html = html.replaceAll(
					"<meta\\s+name=[\"|']viewport[\"|'][^<]+>",
					""
					);
			html = html.replaceFirst(
					"<head>",
					"<head><style>body{padding: 0px;} .middle {display: block; margin: 0 auto;}</style>" +
						"<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
					);
			html = html.replaceFirst(
					"<body>",
					"<body><div class=\"middle\">"
					);
			html = html.replaceFirst(
					"</body>",
					"</div></body>"
					);
		}
		
		return html;
	
	}

	/**
	 * Fetches the ad through AdManager with getAd() and the request's parameters, then hands the
	 * Result to onCompleted or the thrown error to onFailed.
	 */
	private class LoadAdTask extends ThreadTask<Result> {

		@Override
		protected Result doInBackground() throws Exception {
			return AdManager.get(context)
					.loadRectangleAd(getAd(),
							adRequest.getParams());
		}

		@Override
		protected void onCompleted(Result item) {
			if(adRequest!=null && adRequest.getAd()!=null){
				Log.d(StandartRectangleAdapter.this.toString(), "onCompleted"+adRequest.getAd());
			}
			setCache(false);
			loadTask = null;
			String html ;
			try {
				// The raw markup is cached before generateHtml changes it; a non-string extra
				// throws ClassCastException and a null one fails in generateHtml, both reported by
				// the catch below.
				html = (String) item.getExtras().get(AdManager.EXTRA_AD_DATA);
				// cache html
				SharedPreferencesFile.initSharedReferences(context);
				SharedPreferencesFile.setBannerHtml(html);
				html = generateHtml(html);
				D.d("MIRAID","injectMraidJs -> "+html);
				if(mraidView!=null){
					D.d("MIRAID","mraidView loadContente "+mraidView.toString());
					mraidView.loadContent(html);
					// Success is reported as soon as the content is handed to the view, without
					// waiting for mraidViewLoaded, which does nothing here.
					listener.onAdReceived(StandartRectangleAdapter.this);
				} else {
					// configureAdView could not build the view: there is nothing to show the ad in
					listener.onAdReceiveFailed(StandartRectangleAdapter.this);
				}
			} catch (Exception e) {
				listener.onAdReceiveFailed(StandartRectangleAdapter.this);
			}
		}

		@Override
		protected void onFailed(Throwable throwable) {
			if(adRequest!=null && adRequest.getAd()!=null){
				Log.d(StandartRectangleAdapter.this.toString(), "onFailed"+adRequest.getAd());
			}
			loadTask = null;
			listener.onAdReceiveFailed(StandartRectangleAdapter.this);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void configureAdView(Context context,
			MediationRequest<Ad> adRequest,
			MediationListener<Ad>  listener) {
		super.configureAdView(context, adRequest, listener);

		D.d(toString(), "configureAdView");
		// fields
		this.context = context;
		this.adRequest = adRequest;
		this.listener = listener;
		try {
			// build container to hold the ad view
			layout = new FrameLayout(context);

			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.setLayoutParams(rparams);
			// build mraidView
			int width = adRequest.getParams().getSize().getWidth();
			int height= adRequest.getParams().getSize().getHeight();
			D.d(toString(), "configureAdView width="+width+"height = "+height);
			final DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int widthPx= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
			int heightPx= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			// Empty base URL and no native features; this adapter serves as both listeners so the
			// MRAID callbacks below reach it.
			mraidView = new MRAIDView(context, "", new String[]{}, this, this);
			mraidView.setLayoutParams(params);
			mraidView.disableHardwareAccelerate();
			
			// construct layout
			layout.addView(mraidView);
		} catch (Exception e) {
			D.d(toString(), Log.getStackTraceString(e));
		}
	}

	@Override
	public void requestAd() {
		Log.d(toString(),"requestAd - loadTask is null -> "+(loadTask == null));
		if (loadTask == null) {
			loadTask = new LoadAdTask();
			Executor.getInstance().execute(loadTask);
		}
	}
	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void destroy(MediationListener<Ad> listener) {
		D.d(toString(), "destroy");
		context = null;
		this.listener = null;
		adRequest = null;
		if(mraidView != null) {
			mraidView.destroy();
			mraidView = null;
		}
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		
	}

	@Override
	public void work() {

	}

	@Override
	public void mraidNativeFeatureCallTel(String url) {
		
	}

	@Override
	public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
	}

	@Override
	public void mraidNativeFeaturePlayVideo(String url) {
	}

	@Override
	public void mraidNativeFeatureOpenBrowser(String clickUrl) {
		if(!isAutoClick){
			isAutoClick = true;
			listener.onClick(this);
			// The listener hears of the click first; URLs starting with "market" open through an
			// ACTION_VIEW intent, anything else through BrowserUtils.forceOpenBrowser.
			if(clickUrl.startsWith("market")){
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setData(Uri.parse(clickUrl));
				context.startActivity(viewIntent);
			}else {
				BrowserUtils.forceOpenBrowser(context, clickUrl);
			}
		}
	}

	@Override
	public void mraidNativeFeatureStorePicture(String url) {
	}

	@Override
	public void mraidNativeFeatureSendSms(String url) {
	}

	@Override
	public void mraidViewLoaded(MRAIDView mraidView) {
	}

	@Override
	public void mraidViewExpand(MRAIDView mraidView) {
	}

	@Override
	public void mraidViewClose(MRAIDView mraidView) {
	}

	@Override
	public boolean mraidViewResize(MRAIDView mraidView, int width, int height,
			int offsetX, int offsetY) {
		return false;
	}
}
