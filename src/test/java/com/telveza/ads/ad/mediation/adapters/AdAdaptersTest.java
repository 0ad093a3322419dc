/*
 * Acts as the mediation host for two ad adapters and also for the package-added receiver. It
 * serves ad responses from a local HTTP server, points AdManager at that server through a system
 * property, runs an adapter's configure and requestAd, and records which listener callbacks arrive
 * and on which thread. The rectangle test reads the HTML the adapter gave its WebView; the video
 * tests read the intent of the activity it started and the value stored on click. Clearing the
 * property before a request turns the same calls into the no-server case.
 */
package com.telveza.ads.ad.mediation.adapters;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvivia.cleomodsforgtasaandroid.sharedpreferences.SharedPrefs;
import com.jalvivia.cleomodsforgtasaandroid.utils.DeviceUtils;
import com.sun.net.httpserver.HttpServer;
import com.telveza.ads.activities.AdVideoPlayerActivity;
import com.telveza.ads.ad.AdManager;
import com.telveza.ads.ad.mediation.MediationListener;
import com.telveza.ads.ad.mediation.MediationRequest;
import com.telveza.ads.ad.mediation.adapters.rectangle.StandartRectangleAdapter;
import com.telveza.ads.ad.mediation.adapters.video.JSONVideoAdapter;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.ad.models.InterstitialAd;
import com.telveza.ads.models.Video;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Does the mediation host's part: configures an adapter, asks for the ad, records the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private HttpServer server;
    /**
     * Written by the test thread and read on the server's handler thread at request time; volatile
     * makes the latest value visible there.
     */
    private volatile String body;
    private Activity activity;

    /**
     * Records callbacks in arrival order. A callback that does not run on the main looper gets "
     * off main" appended, so the list assertions also require delivery on the main thread.
     */
    static class Host<T> implements MediationListener<T> {
        final List<String> calls = new ArrayList<>();
        private void add(String name) { calls.add(Looper.myLooper() == getMainLooper() ? name : name + " off main"); }
        public void onAdReceived(Object adapter) { add("onAdReceived"); }
        public void onAdReceiveFailed(Object adapter) { add("onAdReceiveFailed"); }
        public void onAdReady(Object adapter) { add("onAdReady"); }
        public void onAdReadyFailed(Object adapter, String message) { add("onAdReadyFailed"); }
        public void onClick(Object adapter) { add("onClick"); }
        public void onDismiss(Object adapter) { add("onDismiss"); }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 makes the system pick a free port, which is then read back for the property. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/rectangle", "/video"}) {
            // Both paths answer with the same body, read when the request arrives, so a test can
            // change the response between requests.
            server.createContext(path, exchange -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, which can differ from the string length, so
                // the header matches what is written.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }
        server.start();
        // Setting this before each request is what sends the adapters to the local server.
        System.setProperty(AdManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(AdManager.SERVER_PROPERTY);
        // Stops the server at once, with no wait for open exchanges.
        server.stop(0);
    }

    /**
     * Returns as soon as any callback is recorded, or after 100 rounds of 50 ms. It never fails on
     * timeout; the assertions after it do. Idling the main looper lets callbacks posted from
     * network threads run.
     */
    private static void await(List<String> calls) throws InterruptedException {
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Returns the HTML from the last loadDataWithBaseURL on the first child of the adapter's view,
     * or null if nothing was loaded.
     */
    private String loadRectangle(Host<Ad> host) throws InterruptedException {
        StandartRectangleAdapter adapter = new StandartRectangleAdapter();
        adapter.configureAdView(activity, new MediationRequest<>(new Ad(), DeviceUtils.getAdParams(activity)), host);
        adapter.requestAd();
        await(host.calls);
        WebView mraidView = (WebView) ((ViewGroup) adapter.getView()).getChildAt(0);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(mraidView).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }

    @Test
    public void rectangleAdapterRendersTheServedAdAndFailsWithoutServer() throws Exception {
        // A bare fragment is wrapped in a full page with a fixed viewport and a centring table
        // style.
        body = "<a href=\"market://details?id=com.x\">Play</a>";
        Host<Ad> host = new Host<>();
        assertEquals("<html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"/>"
                + "<style>body{margin: 0px; padding: 0px;} .middle {display: table; margin: 0 auto;}</style></head>"
                + "<body><div class=\"middle\">" + body + "</div></body></html>", loadRectangle(host));
        assertEquals(Arrays.asList("onAdReceived"), host.calls);

        // A complete document gets its own viewport replaced and a block style put in its head, in
        // place of the wrapper used for fragments.
        body = "<html><head><meta name='viewport' content='width=980'></head><body>Ad</body></html>";
        assertEquals("<html><head><style>body{padding: 0px;} .middle {display: block; margin: 0 auto;}</style>"
                + "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"></head>"
                + "<body><div class=\"middle\">Ad</div></body></html>", loadRectangle(new Host<>()));

        // Without the property the request fails: no HTML reaches the WebView and only the failure
        // callback is recorded.
        System.clearProperty(AdManager.SERVER_PROPERTY);
        Host<Ad> noServer = new Host<>();
        assertNull(loadRectangle(noServer));
        assertEquals(Arrays.asList("onAdReceiveFailed"), noServer.calls);
    }

    /**
     * Uses the fullscreen ad parameters, and configure instead of configureAdView, unlike the
     * rectangle path.
     */
    private JSONVideoAdapter requestVideo(Host<InterstitialAd> host) throws InterruptedException {
        JSONVideoAdapter adapter = new JSONVideoAdapter();
        adapter.configure(activity, new MediationRequest<>(new InterstitialAd(),
                DeviceUtils.getAdFullscreenParams(activity)), host);
        adapter.requestAd();
        await(host.calls);
        return adapter;
    }

    @Test
    public void videoAdapterShowsBestCompleteVideoAndRecordsPayoutOnClick() throws Exception {
        // Worked case: NoVideo has the highest payout (9) but no video field, so it drops out. Of
        // the two offers with a video, Best's payout 5 beats Low's 1, so Best is expected in the
        // player intent.
        body = "[{\"title\":\"Low\",\"url\":\"l1\",\"video\":\"v1.mp4\",\"payout\":1,\"coins\":10},"
                + "{\"title\":\"NoVideo\",\"url\":\"l2\",\"payout\":9,\"coins\":90},"
                + "{\"title\":\"Best\",\"url\":\"l3\",\"video\":\"v3.mp4\",\"payout\":5,\"coins\":50,\"package\":\"com.c\"}]";
        Host<InterstitialAd> host = new Host<>();
        JSONVideoAdapter adapter = requestVideo(host);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Best", started.getSerializableExtra("com.telveza.ads.models.video", Video.class).getTitle());

        adapter.click();
        // 50 is the chosen offer's coins value, not its payout of 5, stored under "PAYOUT".
        assertEquals(50, activity.getSharedPreferences("SP_APP_INSTALLS", Context.MODE_PRIVATE).getInt("PAYOUT", 0));
        assertEquals(Arrays.asList("onAdReceived", "onClick"), host.calls);

        // An empty list gives a failure and no player. The earlier intent was already taken from
        // the queue, so null here means nothing new was started.
        body = "[]";
        Host<InterstitialAd> empty = new Host<>();
        requestVideo(empty);
        assertEquals(Arrays.asList("onAdReceiveFailed"), empty.calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoAdapterReportsAFailureWhenNoVideoCanBeShown() throws Exception {
        // The only offer lacks a video, so the adapter has nothing to play and must report a
        // failure, not pick it anyway.
        body = "[{\"title\":\"NoVideo\",\"url\":\"l2\",\"payout\":9,\"coins\":90}]";
        Host<InterstitialAd> incomplete = new Host<>();
        requestVideo(incomplete);
        assertEquals(Arrays.asList("onAdReceiveFailed"), incomplete.calls);
        assertNull(shadowOf(activity).getNextStartedActivity());

        System.clearProperty(AdManager.SERVER_PROPERTY);
        Host<InterstitialAd> noServer = new Host<>();
        requestVideo(noServer);
        assertEquals(Arrays.asList("onAdReceiveFailed"), noServer.calls);
    }

    @Test
    public void packageAddedClearsThatPackagesWaitingMarksOnly() throws Exception {
        Context app = activity.getApplicationContext();
        SharedPrefs prefs = new SharedPrefs(app);
        prefs.setPackages4Install("com.x", true);
        prefs.setPackages4Install("com.y", true);
        prefs.setPackages4InstallPromo("com.x", true);

        // Robolectric registers manifest receivers without their data scheme, so sendBroadcast would miss:
        // resolve the receiver from the manifest's filter as the system does
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x"));
        // Exactly one receiver has to match the package URI through the manifest's filter. Its
        // class is then built by reflection and called directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        Class<?> receiver = Class.forName(receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app, added);

        // The waiting marks are stored as a JSON object string. Only com.x must be cleared, in
        // both the install and promo maps, while com.y stays true.
        JSONObject waiting = new JSONObject(prefs.getPackages4Install());
        assertFalse(waiting.getBoolean("com.x"));
        assertTrue(waiting.getBoolean("com.y"));
        assertFalse(new JSONObject(prefs.getPackages4InstallPromo()).getBoolean("com.x"));
    }
}
