/*
 * Builds a scrolling page of views from content rows stored in the app's database, for either a
 * tab item or a screen. On each view creation it loads that source's content list through the
 * HelperFactory DAOs. It hands every entry to initContent, which picks a builder by the entry's
 * type string and appends the result to the page layout. Button builders share one inflated layout
 * and may be restyled by a ButtonStyle row found by setStyle; clicks start another activity or ask
 * the FragmentListener to switch fragments. Offer views read JSON from RequestTask.result, wait
 * behind a progress dialog for a store link, then record the package and a tracking event before
 * opening it.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.VideoPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.YoutubePlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.analytics.AnalyticsHelper;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.Content;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.PageContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItemContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.ButtonStyle;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.FragmentListener;
import com.jalvivia.cleomodsforgtasaandroid.sharedpreferences.SharedPrefs;
import com.jalvivia.cleomodsforgtasaandroid.utils.RedirectURL;
import com.jalvivia.cleomodsforgtasaandroid.utils.RequestTask;
import com.jalvivia.cleomodsforgtasaandroid.utils.VideoUtils;
import com.telveza.ads.tracking.ModernTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageFragment extends Fragment {
    /**
     * Intent extra key under which addMusicButton passes the sound id to MediaPlayerActivity.
     */
    private static String SONG_ID = "SONG_ID";

    /**
     * Every WebView created by addWebView is added here, so onDestroy can destroy each one when
     * the fragment goes away.
     */
    private List<WebView> webViews = new ArrayList<>();
    /**
     * Only one of screen and tab is the content source, chosen by isTab; the constructors set one
     * and leave the other null.
     */
    private Screen screen = null;
    private TabItem tab = null;
    /**
     * Starts true, so a fragment built by the empty constructor counts as a tab until onCreate
     * reads a saved flag.
     */
    private boolean isTab = true;
    /**
     * One bundle key serves both sources: it holds the tab item id when isTab is true and the
     * screen id otherwise.
     */
    private static final String TAG_TAB_ID = "tabId";
    /**
     * Bundle key for isTab, which must be restored before onCreateView decides which DAO to query.
     */
    private static final String TAG_IS_TAB = "isTab";

    /**
     * Receives navigation requests from the page, rss and gallery buttons; onCreateView replaces
     * it with the host activity when that activity implements the interface.
     */
    private FragmentListener listener;

    /**
     * Leaves tab and screen null, so content appears only if onCreateView can reload the source
     * from the id in a saved state.
     */
    public PageFragment() {

    }

    /**
     * Lint's rule against non-default fragment constructors is suppressed; when the system
     * recreates the fragment it uses the empty constructor, and the saved id and flag rebuild the
     * source.
     */
    @SuppressLint("ValidFragment")
    public PageFragment(TabItem tab, FragmentListener listener) {
        this.tab = tab;
        this.listener = listener;
        isTab = true;
    }

    @SuppressLint("ValidFragment")
    public PageFragment(Screen screen, FragmentListener listener) {
        this.screen = screen;
        this.listener = listener;
        isTab = false;
    }

    @Override
    public void onDestroy() {
        // Each WebView is destroyed here before the superclass call, releasing its resources once
        // the page is gone.
        for (WebView webView : webViews) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written first so it is kept even when the early returns below skip writing
        // the id.
        outState.putBoolean(TAG_IS_TAB, isTab);
        if (isTab) {
            // A null tab or an empty id writes no id, so a later restore reads null from the
            // bundle for the lookup.
            if (tab == null || TextUtils.isEmpty(tab.getIdTabItem()))
                return;
            outState.putString(TAG_TAB_ID, tab.getIdTabItem());
        } else {
            if (screen == null || TextUtils.isEmpty(screen.getScreenId()))
                return;
            outState.putString(TAG_TAB_ID, screen.getScreenId());
        }
    }

    /**
     * Factory for a tab page; it just forwards to the tab constructor, which sets isTab to true.
     */
    public static PageFragment newInstance(TabItem tab, FragmentListener listener) {
        return new PageFragment(tab, listener);
    }

    /**
     * Factory for a screen page; it forwards to the screen constructor, which sets isTab to false.
     */
    public static PageFragment newInstance(Screen screen, FragmentListener listener) {
        return new PageFragment(screen, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved flag wins over the constructor's value, falling back to the current isTab
            // when the key is absent.
            isTab = savedInstanceState.getBoolean(TAG_IS_TAB, isTab);
        }

        if (!isTab) {
            // Screen pages are retained across configuration changes, so their screen and listener
            // fields survive; tab pages are recreated and must reload their tab from the saved id.
            setRetainInstance(true);
        }

    }

    /**
     * Shared options for every image load in this page: memory and disk caching, EXIF orientation,
     * RGB_565 bitmaps at two bytes per pixel, and the youtube drawable when the uri is empty.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.youtube)
            .build();

    /**
     * Rebuilds the whole page on each view creation: restores a missing source from saved state,
     * loads its content rows, adds one view per row in the order the DAO returns them, then
     * applies any tab background.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // the host activity listens, also when it or this fragment was made anew
        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();

        // A source is reloaded only when its field is null; a retained screen fragment still holds
        // its screen and skips the lookup.
        if (savedInstanceState != null) {
            String id = savedInstanceState.getString(TAG_TAB_ID);
            if (isTab && tab == null) {
                try {
                    // A failed lookup is printed and leaves tab null, so the branch below is
                    // skipped and the page stays empty.
                    tab = HelperFactory.getHelper().getTabItemDao().getTab(id);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            } else if (!isTab && screen == null) {
                try {
                    // Screen lookup by the saved string id; on failure screen stays null and no
                    // content is added.
                    screen = HelperFactory.getHelper().getScreenDao().getScreen(id);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Inflated without a parent so nothing is attached here; the fragment manager adds the
        // returned view to its container.
        View view = inflater.inflate(R.layout.page_layout_fragment, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.pageLayout);
        if (isTab && tab != null) {
            try {
                // Content rows are fetched by the tab's numeric database id from getId(), not by
                // the string id saved in the bundle.
                List<TabItemContent> tabItemContents = HelperFactory.getHelper().getTabContentsDao().getTabItemContents(tab.getId());
                if (tabItemContents != null && tabItemContents.size() > 0) {
                    // Each entry is built inside its own try, so one bad row, such as an
                    // unparsable color, is skipped and the rows after it still show.
                    for (int i = 0; i < tabItemContents.size(); i++) {
                        Content content = tabItemContents.get(i);
                        try {
                            // initContent appends the built view straight to layout, so on-screen
                            // order matches list order.
                            initContent(inflater, layout, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isTab && screen != null) {
            try {
                // Same flow as for tabs, but the rows come from the page content table keyed by
                // the screen's database id.
                List<PageContent> pageContents = HelperFactory.getHelper().getPageContentDao().getPageContents(screen.getId());
                if (pageContents != null && pageContents.size() > 0) {
                    for (int i = 0; i < pageContents.size(); i++) {
                        Content content = pageContents.get(i);
                        try {
                            initContent(inflater, layout, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Only tab pages get a custom background; screen pages keep whatever the inflated layout
        // defines.
        if (isTab && tab != null && !TextUtils.isEmpty(tab.getTypeBg())) {
            // "image" names a mipmap resource and "color" a color string; any other non-empty type
            // falls to the player_second_color default, and an empty value under "image" or
            // "color" leaves the layout background.
            if (tab.getTypeBg().equals("image")) {
                if (!TextUtils.isEmpty(tab.getValueBg())) {
                    // getBackgroundID returns 0 when no mipmap has that name, and
                    // setBackgroundResource(0) clears the background.
                    view.setBackgroundResource(getBackgroundID(tab.getValueBg()));
                }
            } else if (tab.getTypeBg().equals("color")) {
                if (!TextUtils.isEmpty(tab.getValueBg()))
                    view.setBackgroundColor(Color.parseColor(tab.getValueBg()));
            } else
                view.setBackgroundColor(getResources().getColor(R.color.player_second_color));
        }
        return view;
    }

    /**
     * Builds a large single-offer card from the JSON in RequestTask.result, choosing the object
     * for the device's language code. Missing keys or bad JSON throw out of this method, so the
     * caller gets no view.
     */
    private View addOfferBig() throws Exception {
        View view = getActivity().getLayoutInflater().inflate(R.layout.offer_big, null);
        JSONObject object = new JSONObject(RequestTask.result);
        // isNull is true both for an absent key and an explicit JSON null; for example, a device
        // set to "es" with no "es" entry falls back to the "default" object.
        if (object.isNull(Locale.getDefault().getLanguage())) {
            object = object.getJSONObject("default");
        } else {
            object = object.getJSONObject(Locale.getDefault().getLanguage());
        }
        TextView textView = (TextView) view.findViewById(R.id.appwall_item_title);
        textView.setTextColor(Color.BLACK);
        textView.setText(object.getString("title"));
        textView = (TextView) view.findViewById(R.id.appwall_item_description);
        textView.setTextColor(Color.BLACK);
        textView.setText(object.getString("description"));

        // The display width in pixels drives the banner size below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ImageView iconApp = (ImageView) view.findViewById(R.id.icon_app);
        // The image spans the full width at a 19:10 ratio; on a 1080-pixel-wide display the height
        // is 1080 * 10 / 19 = 568 after integer division.
        iconApp.setLayoutParams(new LinearLayout.LayoutParams(width, width * 10 / 19));

        ImageLoader.getInstance().displayImage(object.getString("image_url"), iconApp, imageOptions);

        // Starts out holding click_url; showDialogLoading later watches getResultUrl on this same
        // object to decide when and what to open.
        final RedirectURL redirectURL = new RedirectURL();

        redirectURL.setResultUrl(object.getString("click_url"));

        Button buttonInstall = (Button) view.findViewById(R.id.appwall_item_download);
        buttonInstall.setText(object.getString("install"));

        // Copy into a final local so the anonymous click listeners can capture the chosen language
        // object.
        final JSONObject finalObject = object;
        // The install button and the whole card (next listener) run the same redirect and dialog;
        // any exception, including a missing "package" key, is ignored and the click does nothing
        // more.
        buttonInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                    showDialogLoading(redirectURL, finalObject.getString("package"));
                } catch (Exception ex) {

                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                    showDialogLoading(redirectURL, finalObject.getString("package"));
                } catch (Exception ex) {

                }
            }
        });
        return view;
    }

    /**
     * Builds a two-slot offer group from the "campaings" array in RequestTask.result, drawing both
     * campaigns at random. An empty array throws, so the caller gets no view.
     */
    private View addOffer(LayoutInflater inflater) throws Exception {
        View view = inflater.inflate(R.layout.offer_group, null);

        Random random = new Random();

        JSONObject jsonObject = new JSONObject(RequestTask.result);

        JSONArray array = jsonObject.getJSONArray("campaings");

        // Without this check random.nextInt(0) would throw IllegalArgumentException; an explicit
        // exception makes the empty case fail first.
        if (array.length() == 0) {
            throw new Exception();
        }


        // The first slot's campaign; it can be any index from 0 to length - 1.
        JSONObject object = array.getJSONObject(random.nextInt(array.length()));

        JSONObject object2;
        // With one campaign the second block and its divider line are hidden and only the first
        // slot is filled.
        if (array.length() == 1) {
            view.findViewById(R.id.block2).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            // The draw is repeated at most three times; with two campaigns, all four draws match
            // the first title with probability 1/16, and the second slot then shows a duplicate.
            object2 = array.getJSONObject(random.nextInt(array.length()));
            // Retry up to three times to get a second campaign with a different title
            for (int i = 0; object2.getString("title").equals(object.getString("title")) && i < 3; object2 = array.getJSONObject(random.nextInt(array.length())), i++) {

            }
            TextView textView = (TextView) view.findViewById(R.id.appwall_item_title2);
            textView.setText(object2.getString("title"));
            ImageView iconApp = (ImageView) view.findViewById(R.id.appwall_item_icon2);
            ImageLoader.getInstance().displayImage(object2.getString("icon"), iconApp, imageOptions);

            final JSONObject finalObject2 = object2;
            // Each slot gets its own RedirectURL so the two result URLs never share state; an
            // empty package name is passed because campaign objects here carry none.
            RedirectURL redirectURL2 = new RedirectURL();
            redirectURL2.setResultUrl(finalObject2.getString("link"));
            // The download button and the whole second block open the same link; failures are
            // swallowed.
            view.findViewById(R.id.appwall_item_download2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        redirectURL2.exec(getActivity(), redirectURL2.getResultUrl());
                        showDialogLoading(redirectURL2, "");

                    } catch (Exception ex) {

                    }
                }
            });

            view.findViewById(R.id.block2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        redirectURL2.exec(getActivity(), redirectURL2.getResultUrl());
                        showDialogLoading(redirectURL2, "");
                    } catch (Exception ex) {

                    }
                }
            });
        }

        // The first slot is always filled, whether or not the second block was shown.
        TextView textView = (TextView) view.findViewById(R.id.appwall_item_title1);
        textView.setText(object.getString("title"));
        ImageView iconApp = (ImageView) view.findViewById(R.id.appwall_item_icon1);
        ImageLoader.getInstance().displayImage(object.getString("icon"), iconApp, imageOptions);
        // Same pattern as the second slot: a fresh RedirectURL seeded with the campaign's "link"
        // value.
        final RedirectURL redirectURL = new RedirectURL();
        redirectURL.setResultUrl(object.getString("link"));
        view.findViewById(R.id.appwall_item_download1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                    showDialogLoading(redirectURL, "");
                } catch (Exception ex) {

                }
            }
        });

        // Tapping anywhere on the first block behaves like its download button.
        view.findViewById(R.id.block1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    redirectURL.exec(getActivity(), redirectURL.getResultUrl());
                    showDialogLoading(redirectURL, "");
                } catch (Exception ex) {

                }
            }
        });


        return view;
    }

    /**
     * Looks up a mipmap resource by name in this app's package; returns 0 when none exists.
     */
    private int getBackgroundID(String name) {
        return getActivity().getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

    /**
     * Dispatches on the exact, case-sensitive type string; any other type adds nothing. Builders
     * may throw, and onCreateView catches this per row.
     */
    private void initContent(LayoutInflater inflater, LinearLayout layout, final Content content) throws SQLException {
        if (content.getType().equals("text")) {
            layout.addView(addTextView(content));
        } else if (content.getType().equals("image")) {
            layout.addView(addImageView(content));
        } else if (content.getType().equals("audio")) {
            layout.addView(addMusicButton(content));
        } else if (content.getType().equals("video")) {
            layout.addView(addVideo(inflater, content));
        } else if (content.getType().equals("html")) {
            layout.addView(addWebView(content));
        } else if (content.getType().equals("page")) {
            layout.addView(addPageButton(content));
        } else if (content.getType().equals("rss")) {
            layout.addView(addRssButton(content));
        } else if (content.getType().equals("url")) {
            layout.addView(addUrlButton(content));
        } else if (content.getType().equals("gallery")) {
            layout.addView(addGalleryButton(content));
        }
    }


    /**
     * The value text is a path below the app's assets folder, so "html/a.html" loads that asset
     * file into a transparent, software-rendered WebView.
     */
    private WebView addWebView(Content content) throws SQLException {
        WebView webView = new WebView(getActivity());
        // Registered before loading so onDestroy can release it even if later steps fail.
        webViews.add(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.loadUrl("file:///android_asset/" + content.getValue().getText());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(8, 8, 8, 8);
        webView.setLayoutParams(lp);
        webView.setPadding(5, 5, 5, 5);
        return webView;
    }

    /**
     * Gallery buttons ask the listener to open the fragment named by the value text, with the same
     * call shape as page buttons; only the label and icons differ.
     */
    private View addGalleryButton(final Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        textView.setText("Open image gallery");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Nothing happens on click when no listener was set or restored.
                    listener.changeFragment(content.getValue().getText(), true, "", "");
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.gallery_icon);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.gallery_icon);

        // With a style id, setStyle decides which icon becomes visible; without one, the left icon
        // is made visible.
        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }

    /**
     * An empty value yields a bare placeholder View instead of a button, so the row adds nothing
     * clickable.
     */
    private View addUrlButton(final Content content) throws SQLException {
        View button;
        if (!TextUtils.isEmpty(content.getValue().getText())) {
            button = View.inflate(getActivity(), R.layout.empty_button, null);
            TextView textView = (TextView) button.findViewById(R.id.textButton);
            textView.setText("Open " + content.getValue().getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The value text is parsed as a URI and handed to whichever app handles
                    // ACTION_VIEW for it.
                    i.setData(Uri.parse(content.getValue().getText()));
                    startActivity(i);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(48, 16, 48, 16);
            button.setLayoutParams(lp);
            ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.http_icon);
            ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.http_icon);
            if (!TextUtils.isEmpty(content.getStyle())) {
                setStyle(button, content);
            } else {
                button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
            }
        } else {
            button = new View(getActivity());
        }
        return button;
    }

    /**
     * Rss buttons call changeFragment with an empty first argument, the type "rss", and the feed
     * value as the fourth argument.
     */
    private View addRssButton(final Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        textView.setText("Open " + content.getValue().getText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changeFragment("", true, "rss", content.getValue().getText());
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.news_icon);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.news_icon);
        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }

    /**
     * The value text is both the label suffix and the id handed to changeFragment.
     */
    private View addPageButton(final Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        textView.setText("Open " + content.getValue().getText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changeFragment(content.getValue().getText(), true, "", "");
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.page_icon);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.page_icon);

        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }

        return button;
    }


    /**
     * Opens the HTML asset in WebActivity via the "html" extra; the label drops the "html/"
     * prefix, so "html/help.html" shows "Open help.html".
     */
    private View addWebButton(final Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        textView.setText("Open " + content.getValue().getText().replace("html/", ""));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("html", content.getValue().getText());
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.html_icon);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.html_icon);
        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }


    /**
     * For text rows the style field holds a background color string, not a ButtonStyle id; colors
     * go through Color.parseColor, and the font is an asset path.
     */
    private TextView addTextView(Content content) throws SQLException {
        TextView text = new TextView(getActivity());
        text.setText(content.getValue().getText());
        if (!TextUtils.isEmpty(content.getColor()))
            text.setTextColor(Color.parseColor(content.getColor()));

        if (!TextUtils.isEmpty(content.getFont())) {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), content.getFont());
            text.setTypeface(myTypeface);
        }

        // Sizes of zero or below keep the default; setTextSize(float) treats the value as scaled
        // pixels.
        if (content.getSize() > 0) {
            text.setTextSize(content.getSize());
        }
        text.setPadding(5, 5, 5, 5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(48, 16, 48, 16);
        text.setLayoutParams(lp);
        if (!TextUtils.isEmpty(content.getStyle()))
            text.setBackgroundColor(Color.parseColor(content.getStyle()));
        return text;
    }

    private ImageView addImageView(final Content content) throws SQLException {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // A valid URL is fetched remotely; any other value is treated as a drawable name in this
        // app.
        if (URLUtil.isValidUrl(content.getValue().getText())) {
            ImageLoader.getInstance().displayImage(content.getValue().getText(), imageView,
                    imageOptions);
        } else {
            // getImageID returns 0 for an unknown name, giving the loader the resource id 0.
            ImageLoader.getInstance().displayImage("drawable://" + getImageID(content.getValue().getText()), imageView,
                    imageOptions);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(8, 8, 8, 8);
        imageView.setLayoutParams(lp);
        imageView.setPadding(5, 5, 5, 5);

        // For images the style field is a link opened on tap; without it the image is not
        // clickable.
        if (!TextUtils.isEmpty(content.getStyle())) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A missing handler or bad URI throws here and is ignored, so the tap does
                        // nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getStyle())));
                    } catch (Exception ex) {

                    }
                }
            });
        }
        return imageView;
    }

    /**
     * Looks up a drawable resource by name in this app's package; returns 0 when none exists.
     */
    private int getImageID(String name) {
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    /**
     * The value text is the sound id; when no Sound row matches, the button shows a fixed message
     * and gets no click listener.
     */
    private View addMusicButton(final Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        Sound sound = HelperFactory.getHelper().getSoundDao().getSound(content.getValue().getText());
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        if (sound == null) {
            textView.setText("I can't play this song");
        } else {
            textView.setText("Play " + sound.getTitle().getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    // The same sound id is forwarded, so MediaPlayerActivity reloads the sound
                    // itself.
                    intent.putExtra(SONG_ID, content.getValue().getText());
                    startActivity(intent);

                }
            });
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.music_icon);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.music_icon);
        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }


    /**
     * A missing video row yields an empty placeholder View; a link VideoUtils accepts as YouTube
     * becomes a preview card, and any other link becomes a play button.
     */
    private View addVideo(final LayoutInflater inflater, final Content content) throws SQLException {
        View view;
        final Video video = HelperFactory.getHelper().getVideoDao().getVideo(content.getValue().getText());
        if (video == null) {
            view = new View(getActivity());
        } else {
            if (VideoUtils.isYoutubeLink(video.getValue())) {
                view = inflater.inflate(R.layout.video_layout, null);
                initVideo(view, video);
                return view;
            } else {
                return addVideoButton(video, content);
            }
        }
        return view;
    }

    private View addVideoButton(final Video video, Content content) throws SQLException {
        View button = View.inflate(getActivity(), R.layout.empty_button, null);
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        // Falls back to the raw video link as the label when the title options, or their text, are
        // empty.
        if (video.getTitle() == null || TextUtils.isEmpty(video.getTitle().getText().getText())) {
            textView.setText("Play " + video.getValue());
        } else {
            textView.setText("Play " + video.getTitle().getText().getText());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                // The stored link goes to VideoPlayerActivity unchanged under the "videoLink"
                // extra.
                intent.putExtra("videoLink", video.getValue());
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(48, 16, 48, 16);
        button.setLayoutParams(lp);
        ((ImageView) button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.ic_launcher);
        ((ImageView) button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.ic_launcher);

        if (!TextUtils.isEmpty(content.getStyle())) {
            setStyle(button, content);
        } else {
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }

    /**
     * Captures the characters after one of the listed URL markers up to the first #, & or ?; for
     * example "watch?v=abc123&t=5" gives "abc123". A non-matching URL returns null.
     */
    private String getYoutubeID(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    /**
     * Builds the high-quality thumbnail address on YouTube's image host from the extracted id.
     */
    private String getYouTubeImage(String ytUrl) {
        return "http://img.youtube.com/vi/" + getYoutubeID(ytUrl) + "/hqdefault.jpg";
    }

    /**
     * Opens YoutubePlayerActivity for one video; initVideo hands it the stored link value, which
     * is sent unchanged under the "youtubeID" extra.
     */
    private class YouTubeClick implements View.OnClickListener {
        private final String id;

        public YouTubeClick(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
            intent.putExtra("youtubeID", id);
            startActivity(intent);
        }
    }


    /**
     * Fills a preview card: the thumbnail loads asynchronously, title and description are set or
     * hidden, and both the thumbnail and the play icon open the player.
     */
    private void initVideo(View video, Video model) throws SQLException {
        ImageView play = (ImageView) video.findViewById(R.id.youtubePlay);
        ImageView icon = (ImageView) video.findViewById(R.id.youtubeIcon);
        ImageLoader.getInstance().displayImage(getYouTubeImage(model.getValue()),
                (ImageView) video.findViewById(R.id.youtubeIcon), imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The play overlay becomes visible only after a thumbnail loads; on
                        // failure or cancel it keeps its state from the layout.
                        play.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        TextView videoTitle = (TextView) video.findViewById(R.id.videoTitle);
        initText(videoTitle, model.getTitle());
        TextView videoDescription = (TextView) video.findViewById(R.id.videoDescription);
        initText(videoDescription, model.getDescription());
        // The card is colored when at least one of title and description exists; with both null it
        // keeps the layout background.
        if (!(model.getTitle() == null && model.getDescription() == null))
            video.setBackgroundColor(getResources().getColor(R.color.player_first_color));
        play.setOnClickListener(new YouTubeClick(model.getValue()));
        icon.setOnClickListener(new YouTubeClick(model.getValue()));
    }

    /**
     * Null options hide the view entirely; otherwise text is set and color and asset font are
     * applied only when present.
     */
    private void initText(TextView textView, TextOptions options) throws SQLException {
        if (options == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(options.getText().getText());
            if (!TextUtils.isEmpty(options.getColor())) {
                textView.setTextColor(Color.parseColor(options.getColor()));
            }
            if (!TextUtils.isEmpty(options.getFont())) {
                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), options.getFont());
                textView.setTypeface(myTypeface);
            }
        }
    }


    /**
     * The content's style field is a ButtonStyle id; when no row matches, the button keeps its
     * defaults and no icon is made visible.
     */
    private void setStyle(View button, Content content) throws SQLException {
        TextView textView = (TextView) button.findViewById(R.id.textButton);
        ButtonStyle buttonStyle = HelperFactory.getHelper().getButtonStyleDao().getButtonStyle(content.getStyle());
        if (buttonStyle == null)
            return;

        if (!TextUtils.isEmpty(buttonStyle.getFont())) {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), buttonStyle.getFont());
            textView.setTypeface(myTypeface);
        }

        if (!TextUtils.isEmpty(buttonStyle.getText().getText())) {
            textView.setText(buttonStyle.getText().getText());
        }

        if (!TextUtils.isEmpty(buttonStyle.getText_color())) {
            textView.setTextColor(Color.parseColor(buttonStyle.getText_color()));
        }

        ImageView imageView = null;
        // "right" shows the right icon, "left" the left one; any other non-empty position leaves
        // imageView null, so no icon is shown and the icon step below is skipped.
        if (!TextUtils.isEmpty(buttonStyle.getPosition())) {
            if (buttonStyle.getPosition().equals("right")) {
                imageView = (ImageView) button.findViewById(R.id.iconButtonRight);
                imageView.setVisibility(View.VISIBLE);
            } else if (buttonStyle.getPosition().equals("left") || TextUtils.isEmpty(buttonStyle.getPosition())) {
                imageView = (ImageView) button.findViewById(R.id.iconButtonLeft);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(buttonStyle.getText_color())) {
            textView.setTextColor(Color.parseColor(buttonStyle.getText_color()));
        }

        // The icon names a drawable resource, loaded into whichever side was made visible.
        if (imageView != null && !TextUtils.isEmpty(buttonStyle.getIcon())) {
            ImageLoader.getInstance().displayImage("drawable://" + getImageID(buttonStyle.getIcon()), imageView,
                    imageOptions);
        }

        // -1 marks an unset size or radius, so the text size and corner radius stay at their
        // defaults.
        if (buttonStyle.getSize() != -1)
            textView.setTextSize(buttonStyle.getSize());

        // The background is always replaced by a GradientDrawable; a missing background color
        // gives white, with the same optional radius.
        if (!TextUtils.isEmpty(buttonStyle.getBackground())) {
            GradientDrawable shape = new GradientDrawable();
            if (buttonStyle.getRadius() != -1)
                shape.setCornerRadius(buttonStyle.getRadius());
            shape.setColor(Color.parseColor(buttonStyle.getBackground()));
            button.setBackgroundDrawable(shape);
        } else {
            GradientDrawable shape = new GradientDrawable();
            if (buttonStyle.getRadius() != -1)
                shape.setCornerRadius(buttonStyle.getRadius());
            shape.setColor(Color.parseColor("#ffffff"));
            button.setBackgroundDrawable(shape);
        }
    }

    /**
     * Shows a modal dialog that cannot be dismissed, then polls every 200 ms for five seconds,
     * about 25 ticks. As soon as the result URL contains a Play Store web prefix or a market
     * scheme it opens the store; otherwise it opens whatever URL is held when time runs out.
     */
    private void showDialogLoading(final RedirectURL redirectURL, final String packageName) {
        final ProgressDialog alert = new ProgressDialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
        alert.setMessage(getString(R.string.title_loading_appwall));
        alert.setCancelable(false);
        alert.show();
        new CountDownTimer(5000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // getActivity is checked because the fragment may be detached while the timer
                // runs; a detached fragment just keeps ticking.
                if (getActivity() != null && redirectURL.getResultUrl() != null &&
                        (redirectURL.getResultUrl().contains("https://play.google.com/") ||
                                redirectURL.getResultUrl().contains("market://"))) {
                    // The timer created on the main thread delivers ticks there, so runOnUiThread
                    // runs this block at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showMarket(packageName, redirectURL.getResultUrl());
                            alert.cancel();
                            // Cancelling the timer here stops further ticks and onFinish, so the
                            // store is opened only once.
                            cancel();

                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // the user has left the screen: nothing to show
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After five seconds without a store link the current result URL is opened
                        // anyway, which may still be the starting link.
                        showMarket(packageName, redirectURL.getResultUrl());
                        alert.cancel();
                        cancel();
                    }
                });
            }
        }.start();

    }


    /**
     * Records the package name in shared preferences and sends a tracking event chosen by the
     * sub_app integer resource, then opens the link in a new task. Values 1 and 2 take identical
     * branches; any other value uses the install list and the CLICK event.
     */
    private void showMarket(String packageName, String link) {
        switch (getResources().getInteger(R.integer.sub_app)) {
            case 1: {
                new SharedPrefs(getActivity()).setPackages4InstallPromo(packageName, true);
                ModernTracker.getInstance(getActivity()).sendEvent("PROMO_CLICK", AnalyticsHelper.constructParamsAppWall(getActivity()));
                break;
            }
            case 2: {
                new SharedPrefs(getActivity()).setPackages4InstallPromo(packageName, true);
                ModernTracker.getInstance(getActivity()).sendEvent("PROMO_CLICK", AnalyticsHelper.constructParamsAppWall(getActivity()));
                break;
            }
            default: {
                new SharedPrefs(getActivity()).setPackages4Install(packageName, true);
                ModernTracker.getInstance(getActivity()).sendEvent(ModernTracker.TrackEvent.CLICK, AnalyticsHelper.constructParamsAppWall(getActivity()));
                break;
            }
        }

        try {
            // Any failure, such as a null or unhandled link, is logged and the dialog is already
            // closed by the caller's run block.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than on top of this
            // activity's stack.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {
            Log.e("PageFragment", Log.getStackTraceString(ex));
        }
    }
}
