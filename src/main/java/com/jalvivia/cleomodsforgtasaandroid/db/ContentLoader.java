/*
 * load() reads the bundled JSON asset into a string and passes it to load(String), which parses it
 * and runs write inside one database transaction. write handles the top-level sections in a fixed
 * order: texts, button styles, sounds, videos, global options, screens, then navigation. Tabs
 * recurse, so a tab's "items" become child TabItems under it, to any depth. Each row is created
 * right after it is built, and a parent row is always created before the rows that point to it.
 * The helper field, set in load(String), is the state shared by all the private writers.
 */
package com.jalvivia.cleomodsforgtasaandroid.db;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.NavigationItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.PageContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItemContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Image;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.ButtonStyle;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.GlobalOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.telveza.ads.utils.Close;
import com.telveza.ads.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Writes the app's content file (assets/content.json) into the database through the tables' own
 * constructors and setters. A key left out gives "", 0, false or no row.
 */
public class ContentLoader {

    private static final String CONTENT_FILE = "content.json";

    private final Context context;
    /**
     * Set at the start of load(String) and read by every private writer below.
     */
    private DatabaseHelper helper;

    public ContentLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads the "content.json" asset and loads it. The stream goes to Close.safeClose in finally
     * whether or not reading or writing throws, and any exception is passed on to the caller.
     */
    public void load() throws Exception {
        InputStream is = context.getAssets().open(CONTENT_FILE);
        try {
            load(StreamUtils.streamToString(is));
        } finally {
            Close.safeClose(is);
        }
    }

    public void load(String json) throws Exception {
        // A malformed document throws JSONException here, before any database work starts.
        final JSONObject content = new JSONObject(json);
        helper = HelperFactory.getHelper();
        // All or nothing: a broken file leaves the database empty, so the next start tries again
        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                write(content);
                return null;
            }
        });
    }

    private void write(JSONObject content) throws Exception {
        // Every section is optional: array() turns a missing key into an empty array, so that loop
        // runs zero times.
        JSONArray texts = array(content, "texts");
        for (int i = 0; i < texts.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole
            // transaction.
            JSONObject o = texts.getJSONObject(i);
            helper.getTextDAO().create(new Text(o.optString("id"), o.optBoolean("default"),
                    o.optString("language"), o.optString("text")));
        }

        JSONArray styles = array(content, "buttonStyles");
        for (int i = 0; i < styles.length(); i++) {
            JSONObject o = styles.getJSONObject(i);
            helper.getButtonStyleDao().create(new ButtonStyle(o.optString("id"), o.optString("text"),
                    o.optString("font"), o.optInt("size"), o.optString("textColor"), o.optString("background"),
                    o.optInt("radius"), o.optString("icon"), o.optString("position")));
        }

        JSONArray sounds = array(content, "sounds");
        for (int i = 0; i < sounds.length(); i++) {
            JSONObject o = sounds.getJSONObject(i);
            helper.getSoundDao().create(new Sound(o.optString("id"), o.optString("value"), o.optString("title")));
        }

        JSONArray videos = array(content, "videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject o = videos.getJSONObject(i);
            Video video = new Video(o.optString("id"), o.optString("value"));
            // A missing "title" or "description" object leaves that field null.
            video.setTitle(textOptions(o.optJSONObject("title")));
            video.setDescription(textOptions(o.optJSONObject("description")));
            helper.getVideoDao().create(video);
        }

        JSONObject global = content.optJSONObject("global");
        // At most one GlobalOptions row is written, and none when "global" is absent.
        if (global != null) {
            GlobalOptions options = new GlobalOptions(global.optString("splash"));
            options.setPlayer_text(textOptions(global.optJSONObject("playerText")));
            helper.getGlobalOptionsDao().create(options);
        }

        JSONArray screens = array(content, "screens");
        for (int i = 0; i < screens.length(); i++) {
            writeScreen(screens.getJSONObject(i));
        }

        JSONObject navigation = content.optJSONObject("navigation");
        // Navigation is written last. SplashActivity decides whether to load by counting
        // navigation rows, so a file without a "navigation" object leaves that count at 0 and the
        // load runs again on the next start.
        if (navigation != null) {
            writeNavigation(navigation);
        }
    }

    private void writeNavigation(JSONObject o) throws Exception {
        Navigation navigation = new Navigation();
        navigation.setEnabled(o.optBoolean("enabled"));
        navigation.setType(o.optString("type"));
        navigation.setTypeBg(o.optString("backgroundType"));
        navigation.setValueBg(o.optString("backgroundValue"));
        navigation.setDefaultPage(o.optString("defaultPage"));
        navigation.setLogo(o.optString("logo"));
        // The navigation row is created first so each NavigationItem below can refer to it.
        helper.getNavigationDao().create(navigation);

        JSONArray items = array(o, "items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemObject = items.getJSONObject(i);
            NavigationItem item = new NavigationItem(navigation, itemObject.optString("screen"));
            item.setTitle(textOptions(itemObject.optJSONObject("title")));
            item.setImage(itemObject.optString("image"));
            item.setColor(itemObject.optString("color"));
            item.setPosition(itemObject.optString("position"));
            helper.getNavigationItemDao().create(item);
        }
    }

    private void writeScreen(JSONObject o) throws Exception {
        Screen screen = new Screen(o.optString("id"), o.optString("type"), o.optString("title"),
                o.optString("description"), o.optString("backgroundType"), o.optString("backgroundValue"));
        screen.setTextDescription(textOptions(o.optJSONObject("textDescription")));
        screen.setTextBgDescription(o.optString("descriptionBackgroundType"), o.optString("descriptionBackgroundValue"));
        // The screen is created before its content, images and tabs, which all take the screen
        // object.
        helper.getScreenDao().create(screen);

        JSONArray contents = array(o, "content");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject c = contents.getJSONObject(i);
            helper.getPageContentDao().create(new PageContent(screen, c.optString("type"), c.optString("value"),
                    c.optString("font"), c.optString("color"), c.optInt("size"), c.optString("style")));
        }

        JSONArray images = array(o, "images");
        for (int i = 0; i < images.length(); i++) {
            // Each "images" entry is a plain string stored as an Image row of this screen;
            // GalleryAdapter later treats it as a URL or a drawable name.
            helper.getImageDao().create(new Image(screen, images.getString(i)));
        }

        JSONArray tabs = array(o, "tabs");
        for (int i = 0; i < tabs.length(); i++) {
            // Top-level tabs get the screen and no parent.
            writeTab(tabs.getJSONObject(i), screen, null);
        }
    }

    // A screen's tab, or (with a parent) one row of a list tab
    private void writeTab(JSONObject o, Screen screen, TabItem parent) throws Exception {
        TabItem tab;
        // The two constructor calls differ only in the first argument: the screen for a top-level
        // tab, or the parent TabItem for a nested item.
        if (parent == null) {
            tab = new TabItem(screen, o.optString("id"), o.optString("type"), o.optString("name"),
                    o.optString("value"), o.optString("icon"), o.optString("style"));
        } else {
            tab = new TabItem(parent, o.optString("id"), o.optString("type"), o.optString("name"),
                    o.optString("value"), o.optString("icon"), o.optString("style"));
        }
        tab.setTitle(textOptions(o.optJSONObject("title")));
        tab.setDescription(textOptions(o.optJSONObject("description")));
        tab.setBg(o.optString("backgroundType"), o.optString("backgroundValue"));
        // The tab row must exist before its content rows, images and child items, all of which
        // take the tab object.
        helper.getTabItemDao().create(tab);

        JSONArray contents = array(o, "content");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject c = contents.getJSONObject(i);
            helper.getTabContentsDao().create(new TabItemContent(tab, c.optString("type"), c.optString("value"),
                    c.optString("font"), c.optString("color"), c.optInt("size"), c.optString("style")));
        }

        JSONArray images = array(o, "images");
        for (int i = 0; i < images.length(); i++) {
            helper.getImageDao().create(new Image(tab, images.getString(i)));
        }

        JSONArray items = array(o, "items");
        for (int i = 0; i < items.length(); i++) {
            // Each entry of "items" becomes a child tab with a null screen and may carry its own
            // items, for example screen, then list tab, then row, then sub-row.
            writeTab(items.getJSONObject(i), null, tab);
        }
    }

    // TextOptions rows are created before their owners, which keep only their id
    private TextOptions textOptions(JSONObject o) throws SQLException {
        // A missing options object yields null and writes nothing, so the owner's field stays
        // empty.
        if (o == null) {
            return null;
        }
        TextOptions options = new TextOptions(o.optString("text"), o.optString("font"), o.optString("color"), o.optInt("size"));
        helper.getTextOptionsDao().create(options);
        return options;
    }

    /**
     * optJSONArray returns null both for a missing key and for a value that is not an array;
     * either case becomes an empty array.
     */
    private static JSONArray array(JSONObject o, String key) {
        JSONArray array = o.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }
}
