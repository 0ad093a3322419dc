/*
 * Tests the RSS feature against a local HttpServer whose /rss.xml returns a feed built from the
 * current items string, counting each request. A tab record and a row record are pointed at that
 * URL through their DAOs before a screen is opened. The feed reaches the list off the main thread,
 * so waitForRows alternates looper idling with real sleeps. The parser test reads feeds from
 * strings and needs no server.
 */
package com.jalvivia.cleomodsforgtasaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.activities.ScreenActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.ContentLoader;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.TabItemDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.RssFragment;
import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;
import com.jalvivia.cleomodsforgtasaandroid.utils.RSSParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
    /**
     * ITEM_1 has an HTML description in CDATA and a date; the other two carry only a title and a
     * link.
     */
    private static final String ITEM_1 = "<item><title>Jetpack mod</title><link>http://127.0.0.1/jetpack</link>"
            + "<description><![CDATA[<p>Fly <b>high</b></p>]]></description><pubDate>Mon, 01 Jan 2024</pubDate></item>";
    private static final String ITEM_2 = "<item><title>Car spawner</title><link>http://127.0.0.1/car</link></item>";
    private static final String ITEM_3 = "<item><title>Cheats</title><link>http://127.0.0.1/cheats</link></item>";

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the atomic counter
     * and the volatile items.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String items = ITEM_1 + ITEM_2;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default; the
        // real port is read after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rss.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                // Built per request from items at that moment, so changing items before a refresh
                // changes what the next fetch returns.
                byte[] body = feed("<title>News</title><link>http://127.0.0.1/</link>" + items).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rss.xml";
        // Fills the database so pointAtServer finds the tab and row records.
        new ContentLoader(RuntimeEnvironment.getApplication()).load();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void rssTabShowsFeedOpensItemLinkAndRefreshes() throws Exception {
        pointAtServer("t_rss");
        // open idles the looper so the pager exists; the next line switches it, without smooth
        // scrolling, to page 2, where the feed tab is expected.
        ScreenActivity activity = open("tabs");
        ((ViewPager) activity.findViewById(R.id.screenPager)).setCurrentItem(2, false);

        ListView list = waitForRows(activity, 2);
        View row = list.getChildAt(0);
        assertEquals("Jetpack mod", text(row, R.id.rssTitle));
        assertEquals("Mon, 01 Jan 2024", text(row, R.id.rssDate));
        // RssListAdapter reduces the description's HTML to its text.
        assertEquals("Fly high", text(row, R.id.rssDescription));
        assertEquals("Car spawner", text(list.getChildAt(1), R.id.rssTitle));

        // Clicking position 1 starts an ACTION_VIEW intent with that entry's link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/car", started.getDataString());

        // A third item appears on the next fetch; the RssFragment is looked up among the child
        // fragments of the fragment in screenContainer.
        items = ITEM_1 + ITEM_2 + ITEM_3;
        RssFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.screenContainer)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof RssFragment) {
                fragment = (RssFragment) f;
            }
        }
        fragment.onRefresh();
        list = waitForRows(activity, 3);
        assertEquals("Cheats", text(list.getChildAt(2), R.id.rssTitle));
        // Two requests, one per load: the first display and the refresh.
        assertEquals(2, requests.get());
    }

    @Test
    public void offlineRssRowShowsMessageInsteadOfList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pointAtServer("r_rss");
        ScreenActivity activity = open("mods");
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.screenRecyclerView);
        // Adapter position 5 is expected to be the feed row.
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.Message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // No request reached the server, so nothing was fetched while offline.
        assertEquals(0, requests.get());
    }

    @Test
    public void parserHandlesEntitiesCdataMissingLinkAndEmptyChannel() throws Exception {
        // Entities are decoded, CDATA is taken literally, and a missing link gives null. The
        // channel's own title and link yield no entry, which leaves two entries for two items.
        List<RSSEntry> entries = new RSSParser().parse(new InputSource(new StringReader(feed(
                "<title>Channel</title><link>http://127.0.0.1/channel</link>"
                        + "<item><title>Tom &amp; Jerry &lt;3 &#8217;s</title><link>http://127.0.0.1/a</link></item>"
                        + "<item><title><![CDATA[Fish & <Chips>]]></title><description>No link</description></item>"))));
        assertEquals(2, entries.size());
        assertEquals("Tom & Jerry <3 \u2019s", entries.get(0).getTitle());
        assertEquals("Fish & <Chips>", entries.get(1).getTitle());
        assertNull(entries.get(1).getLink());
        assertEquals("No link", entries.get(1).getDescription());

        // A channel with no item elements gives an empty list.
        assertTrue(new RSSParser().parse(new InputSource(new StringReader(
                feed("<title>Empty</title><link>http://127.0.0.1/</link>")))).isEmpty());
    }

    private static String feed(String channel) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>" + channel + "</channel></rss>";
    }

    /**
     * Loads a tab record by id, sets its value to the server URL and saves it.
     */
    private void pointAtServer(String id) throws Exception {
        TabItemDAO dao = HelperFactory.getHelper().getTabItemDao();
        TabItem tab = dao.getTab(id);
        tab.setValue(url);
        dao.update(tab);
    }

    private ScreenActivity open(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenActivity.class).putExtra("id_screen", screen);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs up to 250 rounds of idle plus a 20 ms sleep, about 5 seconds, until the list is found,
     * shown and holds exactly count rows; the final assert reports the count reached.
     */
    private ListView waitForRows(ScreenActivity activity, int count) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 250; i++) {
            idle();
            list = (ListView) activity.findViewById(android.R.id.list);
            if (list != null && list.isShown() && list.getChildCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
