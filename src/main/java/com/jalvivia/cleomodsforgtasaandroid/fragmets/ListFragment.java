/*
 * Shows a vertical list of entries for either a Screen or a TabItem and routes each tapped entry
 * by its type string. newInstance builds the fragment around one of the two; onSaveInstanceState
 * stores that object's id under "tabId", and onCreateView uses the id to reload from the database
 * when screen is empty. With a screen, the description text and its background are styled from the
 * screen's options, and the entries come from the tab item DAO; with only a tab, the entries come
 * from the tab itself. onItemClick either asks the FragmentListener to change fragments or starts
 * an activity.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.VideoPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.YoutubePlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.adapters.ScreenListAdaper;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.FragmentListener;
import com.jalvivia.cleomodsforgtasaandroid.utils.VideoUtils;
import com.jalvivia.cleomodsforgtasaandroid.widgets.DividerItemDecoration;

import java.sql.SQLException;
import java.util.List;

/**
 * The list adapter calls back into onItemClick with the tapped TabItem.
 */
public class ListFragment extends Fragment implements ScreenListAdaper.OnItemClickListener {

    private static final String TAG_TAB_ID = "tabId";
    private TabItem tab;
    private FragmentListener listener;

    /**
     * Extra key under which an audio or music item's value is passed to MediaPlayerActivity.
     */
    private static String SONG_ID = "SONG_ID";

    /**
     * When both screen and tab are set, screen wins, both when saving state and when building the
     * view.
     */
    private Screen screen = null;


    /**
     * The framework calls this no-argument constructor when it recreates the fragment, so screen
     * and tab are then null until onCreateView restores them from the saved id.
     */
    public ListFragment() {

    }

    /**
     * Lint is silenced for this constructor; its arguments are not kept when the system recreates
     * the fragment, which is why the id is also written to the bundle.
     */
    @SuppressLint("ValidFragment")
    public ListFragment(TabItem tab, FragmentListener listener) {
        this.tab = tab;
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public ListFragment(Screen screen, FragmentListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only one id is stored, so after restoration the key may hold either a screen id or a tab
        // id.
        if (screen != null) {
            outState.putString(TAG_TAB_ID, screen.getScreenId());
        } else if (tab != null) {
            outState.putString(TAG_TAB_ID, tab.getIdTabItem());
        }

    }

    public static ListFragment newInstance(Screen screen, FragmentListener listener) {
        return new ListFragment(screen, listener);
    }

    public static ListFragment newInstance(TabItem tab, FragmentListener listener) {
        return new ListFragment(tab, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without a tab is kept across configuration changes, so its screen field
        // survives and onCreateView skips the database reload.
        if (tab == null)
            setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // the host activity listens, also when it or this fragment was made anew
        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();
        if (savedInstanceState != null) {
            String id = savedInstanceState.getString(TAG_TAB_ID);
            // Both lookups use the same saved id. An SQLException is only printed, leaving the
            // fields with whatever was assigned before it was thrown.
            if (screen == null)
                try {
                    screen = HelperFactory.getHelper().getScreenDao().getScreen(id);
                    tab = HelperFactory.getHelper().getTabItemDao().getTab(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
        }
        // With a null parent, the root layout's layout parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.screen_layout_list, null);

        TextView description = (TextView) view.findViewById(R.id.textDescription);

        List<TabItem> items = null;

        if (screen != null) {
            try {
                initText(description, screen.getTextDescription());
                // The background type "image" treats the value as a mipmap name; "color" parses
                // it, e.g. "#FF0000" for red. Any other or empty type leaves the background
                // untouched.
                if (!TextUtils.isEmpty(screen.getTypeBgDescription())) {
                    if (screen.getTypeBgDescription().equals("image")) {
                        if (!TextUtils.isEmpty(screen.getValueBgDescription())) {
                            // getIdentifier returns 0 for an unknown name, and
                            // setBackgroundResource(0) removes the background.
                            description.setBackgroundResource(getBackgroundID(screen.getValueBgDescription()));
                        }
                    } else if (screen.getTypeBgDescription().equals("color")) {
                        if (!TextUtils.isEmpty(screen.getValueBgDescription())) {
                            description.setBackgroundColor(Color.parseColor(screen.getValueBgDescription()));
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.screenRecyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 25));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Screen entries are fetched by the screen's numeric getId, not by the string id saved in
        // the bundle. Any failure is printed and the list is left without an adapter, so it stays
        // empty.
        if (screen != null) {
            try {
                items = HelperFactory.getHelper().getTabItemDao().getTabsFromScreen(screen.getId());
                ScreenListAdaper adapter = new ScreenListAdaper(getActivity(), items, this);
                mRecyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (tab != null) {
                try {
                    items = tab.getItems();
                    ScreenListAdaper adapter = new ScreenListAdaper(getActivity(), items, this);
                    mRecyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    /**
     * Resolves a mipmap resource by name within the app package; returns 0 when none matches.
     */
    private int getBackgroundID(String name) {
        return getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

    /**
     * Null options hide the view with GONE, so it takes no space. Otherwise the text is shown, and
     * colour and font are applied only when non-empty. The font string is a path inside the app's
     * assets.
     */
    private void initText(TextView text, TextOptions options) throws SQLException {
        if (options == null) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(options.getText().getText());
            if (!TextUtils.isEmpty(options.getColor()))
                text.setTextColor(Color.parseColor(options.getColor()));
            if (!TextUtils.isEmpty(options.getFont())) {
                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), options.getFont());
                text.setTypeface(myTypeface);
            }
        }

    }

    @Override
    public void onItemClick(TabItem item) {
        // The item's type picks the action. For example, "rss" hands the item's value to the
        // listener as the feed, and "url" opens the value with any app that handles ACTION_VIEW.
        // Any type not matched falls through to the last branch.
        if (item.getType().equals("rss")) {
            listener.changeFragment("", true, "rss", item.getValue());
        } else if (item.getType().equals("url")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.getValue()));
            startActivity(intent);
        } else if (item.getType().equals("html")) {

            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("html", item.getValue());
            startActivity(intent);

        } else if (item.getType().equals("video")) {
            try {
                // The item's value is a video id. A stored YouTube link goes to the YouTube
                // player, and any other link goes to the generic player. If the lookup yields
                // null, getValue throws and the catch below opens nothing.
                Video video = HelperFactory.getHelper().getVideoDao().getVideo(item.getValue());
                if (VideoUtils.isYoutubeLink(video.getValue())) {
                    Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                    intent.putExtra("youtubeID", video.getValue());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("videoLink", video.getValue());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().equals("audio") || (item.getType().equals("music"))) {
            Intent i = new Intent(getActivity(), MediaPlayerActivity.class);
            i.putExtra(SONG_ID, item.getValue());
            getActivity().startActivity(i);
        } else {
            // Unknown types pass the item's value as the first argument to changeFragment, with
            // empty strings for the rest.
            listener.changeFragment(item.getValue(), true, "", "");
        }
    }


}
