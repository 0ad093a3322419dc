/*
 * Loads a JSON array of rewarded video offers in the background, picks one and launches the video
 * player activity with it. preloadAd and requestAd both start a LoadVideoTask. The isPreload flag,
 * read when the task completes, decides whether the response is only kept and reported ready or is
 * parsed and shown at once. requestIfPreloaded later parses a kept response. The adapter registers
 * itself as the player's VideoClickListener, so a click records the offer's coins and an install
 * event before notifying, and a dismissal passes straight through.
 */
package com.telveza.ads.ad.mediation.adapters.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.telveza.ads.activities.AdVideoPlayerActivity;
import com.telveza.ads.ad.AdManager;
import com.telveza.ads.ad.mediation.BaseISAdapter;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.ad.mediation.MediationRequest;
import com.telveza.ads.ad.models.InterstitialAd;
import com.telveza.ads.models.Video;
import com.telveza.ads.tracking.Track;
import com.telveza.ads.utils.D;
import com.telveza.ads.utils.Executor;
import com.telveza.ads.utils.ThreadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONVideoAdapter extends BaseISAdapter implements
		VideoClickListener {

	/**
	 * The latest started load; onFailed reports only for this task, so a replaced task, or one
	 * left after destroy, fails silently.
	 */
	private LoadVideoTask task = null;
	private boolean isPreload = false;

	@Override
	public void configure(Context context,
			MediationRequest<InterstitialAd> adRequest,
			MediationListener<InterstitialAd> listener) {
		super.configure(context, adRequest, listener);
		videoList = new ArrayList<Video>();
	}

	@Override
	public void preloadAd() {
		D.d(getClass().getSimpleName(), "preloadAd()");
		isPreload = true;
		task = new LoadVideoTask();
		Executor.getInstance().execute(task);
	}

	/**
	 * Starts the same load as preloadAd, then clears the flag at once so the completion handler
	 * parses and shows the result instead of only reporting it ready.
	 */
	@Override
	public void requestAd() {
		preloadAd();
		isPreload = false;
	}

	/**
	 * Kept after a preload until requestIfPreloaded consumes and nulls it, so that path shows a
	 * response at most once.
	 */
	private JSONArray responseArray;

	@Override
	public void requestIfPreloaded() {
		isPreload = false;
		if (responseArray != null) {
			parseResultJson(responseArray);
			responseArray = null;
		}
	}

	@Override
	public void requestSystemAlertIfPreloaded() {

	}

	private class LoadVideoTask extends ThreadTask<String> {

		@Override
		protected String doInBackground() throws Exception {
			D.d("VastVideoAdapter", "doInBackground");
			return AdManager
					.get(getActivity())
					.loadRewardedVideoSync(
							getAdRequest().getAd(),
							getAdRequest().getParams());
		}

		@Override
		protected void onCompleted(String result) {
			D.d("Video", "onCompleted() result -> " + result);
			// Null or empty text, invalid JSON and an empty array each end in notifyFail, which
			// picks the preload or request failure callback.
			if (!TextUtils.isEmpty(result)) {
				try {
					responseArray = new JSONArray(result);
					if (responseArray.length() > 0) {
						if (!isPreload) {
							parseResultJson(responseArray);
						} else {
							notifyAdReady();
						}
					} else {
						notifyFail("Empty Json Response");
					}
				} catch (JSONException e) {
					D.printStackTrace(getClass().getSimpleName(), e);
					notifyFail("JSON failure");
				}
			} else {
				notifyFail("empty response");
			}
		}

		@Override
		protected void onFailed(Throwable throwable) {
			D.d("VastVideoAdapter", "onFailed");
			if (task == this)
				notifyFail("Ad loading failed: "
						+ throwable.getMessage());
		}
	}

	/**
	 * Missing or JSON-null fields become "" or 0 through the helpers, and empty beacon strings are
	 * dropped. Sorting is by payout, descending: payouts 0.5, 2.0, 1.0 become 2.0, 1.0, 0.5.
	 */
	private void parseResultJson(JSONArray array) {
		try {
			videoList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject infoObject = array.getJSONObject(i);
				Video video = new Video();
				video.setIcon(getString(infoObject, "icon"));
				video.setTitle(getString(infoObject, "title"));
				video.setCoins(getInt(infoObject, "coins"));
				video.setDescription(getString(infoObject, "description"));
				video.setPackageName(getString(infoObject, "package"));
				video.setLink(getString(infoObject, "url"));
				video.setVideo(getString(infoObject, "video"));
				video.setPayout(getDouble(infoObject, "payout"));
				if (infoObject.has("beacons")) {
					List<String> beacons = new ArrayList<>();
					JSONArray beaconsArray = infoObject.getJSONArray("beacons");
					for (int j = 0; j < beaconsArray.length(); j++) {
						String tempString = beaconsArray.getString(j);
						if (!TextUtils.isEmpty(tempString)) {
							beacons.add(tempString);
						}
					}
					video.setBeacons(beacons);
				}
				videoList.add(video);
			}
			// highest payout first
			Collections.sort(videoList, new Comparator<Video>() {
				@Override
				public int compare(Video lhs, Video rhs) {
					return Double.compare(rhs.getPayout(), lhs.getPayout());
				}
			});
			renderVideo();
		} catch (JSONException e) {
			D.printStackTrace(getClass().getSimpleName(), e);
			notifyFail(e.getMessage());
		}
	}

	/**
	 * Skips entries lacking a title, link or video URL and shows the first complete one, which
	 * after sorting is the highest-paying; notifyAdReceived comes before the activity starts.
	 */
	private void renderVideo() {
		if (videoList == null || videoList.size() == 0) {
			notifyFail("Render Exception");
			return;
		}
		for (Video temp : videoList) {
			if (temp == null || TextUtils.isEmpty(temp.getTitle())
					|| TextUtils.isEmpty(temp.getLink())
					|| TextUtils.isEmpty(temp.getVideo())) {
				continue;
			} else {
				currentVideo = temp;
				notifyAdReceived();
				tryToShow(currentVideo);
				return;
			}
		}
		notifyFail("No video with title, link and video");
	}

	Video currentVideo = null;

	private void tryToShow(Video video) {
		// The click listener is a static field on the activity, so it is set before launch and
		// cleared again in destroy.
		AdVideoPlayerActivity.setClickListener(this);
		Intent startIntent = new Intent(getContext(),
				AdVideoPlayerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("com.telveza.ads.models.video", video);
		b.putSerializable("com.telveza.ads.ad.models.InterstitialAd",
				getAdRequest().getAd());
		b.putSerializable("com.telveza.ads.ad.models.AdParameters",
				getAdRequest().getParams());
		startIntent.putExtras(b);
		getContext().startActivity(startIntent);
	}

	@Override
	public void click() {
		if (currentVideo != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("package", currentVideo.getPackageName());
			params.put("incentive", "true");
			SharedPreferences prefs = getContext().getSharedPreferences(
					"SP_APP_INSTALLS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("PAYOUT", currentVideo.getCoins());
			// commit writes synchronously, so the coins are stored before the install event is
			// prepared.
			editor.commit();
			Track.get(getContext()).prepareInstallEvent(params);
		}
		// The click is reported even when no video was chosen.
		notifyClick();
	}

	@Override
	public void dismiss() {
		notifyDismiss();
	}

	private List<Video> videoList;

	/**
	 * Non-string values come back as text, e.g. 5 becomes "5".
	 */
	private static String getString(JSONObject jsonObject, String key)
			throws JSONException {
		if (!jsonObject.has(key)) {
			return "";
		}
		Object obj = jsonObject.get(key);
		return JSONObject.NULL.equals(obj) ? "" : obj.toString();
	}

	private static double getDouble(JSONObject jsonObject, String key)
			throws JSONException {
		if (jsonObject.has(key)) {
			Object obj = jsonObject.get(key);
			if (JSONObject.NULL.equals(obj))
				return 0;
			else
				return Double.valueOf(obj.toString());
		}
		return 0;
	}

	/**
	 * Parsing through Double accepts decimal text and truncates toward zero: 3.9 or "3.9" gives 3.
	 */
	private static int getInt(JSONObject jsonObject, String key)
			throws JSONException {
		if (jsonObject.has(key)) {
			Object obj = jsonObject.get(key);
			if (JSONObject.NULL.equals(obj))
				return 0;
			else
				return Double.valueOf(obj.toString()).intValue();
		}
		return 0;
	}

	private void notifyFail(String message) {
		if (isPreload) {
			notifyAdReadyFailed(message);
		} else {
			notifyAdReceiveFailed();
		}
	}

	private boolean isIncent = false;

	@Override
	public void destroy(MediationListener<InterstitialAd> listener) {
		super.destroy(listener);
		// With isPreload set, any later failure goes to the ready-failed callback, and nulling
		// task silences a pending task's onFailed.
		isPreload = true;
		task = null;
		videoList = null;
		AdVideoPlayerActivity.setClickListener(null);
	}

}
