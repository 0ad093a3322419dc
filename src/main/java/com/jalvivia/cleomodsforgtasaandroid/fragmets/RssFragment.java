/*
 * Loads an RSS feed in the background and lists its entries; tapping an entry opens its link with
 * any app that handles ACTION_VIEW. The feed URL comes either from a TabItem's value or from a
 * plain string, and both are saved for recreation. onCreateView checks connectivity, then either
 * shows a tappable offline message or starts an RssAsyncTask through parseFeed. The task reports
 * back through the IAsyncTask callbacks, and onLoadFinished fills the adapter. The message,
 * progress bar and swipe layout are toggled so that at most one of them is meant to be visible at
 * a time.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.adapters.RssListAdapter;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.IAsyncTask;
import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;
import com.jalvivia.cleomodsforgtasaandroid.utils.RSSParser;
import com.jalvivia.cleomodsforgtasaandroid.utils.RssAsyncTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RssFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IAsyncTask {
    private static final String TAG_TAB_ID = "tabId";
    private static final String TAG_URL = "url";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared by every instance and replaced by each newInstance call; a failure to create it is
     * only printed.
     */
    private static RSSParser parser;
    private List<RSSEntry> result;

    private RssListAdapter arrayAdapter;
    private ListView listView;
    private TextView message;
    private ProgressBar progress;

    /**
     * When set, the tab's value overwrites url each time parseFeed runs.
     */
    private TabItem tab;

    private String url;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tab != null) {
            outState.putString(TAG_TAB_ID, tab.getIdTabItem());
        }
        // url is saved even when null, so a restored fragment may get null back.
        outState.putString(TAG_URL, url);

    }

    public RssFragment() {
        this.result = new ArrayList<>();
    }

    @SuppressLint("ValidFragment")
    public RssFragment(TabItem tab) {
        this.tab = tab;
        this.result = new ArrayList<>();
    }

    @SuppressLint("ValidFragment")
    public RssFragment(String url) {
        this.url = url;
        this.result = new ArrayList<>();
    }

    public static RssFragment newInstance(TabItem tab) {
        RssFragment rssFragment = new RssFragment(tab);
        try {
            parser = new RSSParser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssFragment;
    }

    public static RssFragment newInstance(String url) {
        RssFragment rssFragment = new RssFragment(url);
        try {
            parser = new RSSParser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As with the list screen, the fragment is retained only when built without a tab, keeping
        // url across configuration changes.
        if (tab == null)
            setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A retained instance still holds its url and tab, so the bundle is read only for
            // fields that are empty.
            if (url == null) {
                url = savedInstanceState.getString(TAG_URL);
            }
            if (tab == null) {
                String tabID = savedInstanceState.getString(TAG_TAB_ID);
                try {
                    tab = HelperFactory.getHelper().getTabItemDao().getTab(tabID);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        View view = inflater.inflate(R.layout.rss_refresh_layout, null);

        message = (TextView) view.findViewById(R.id.Message);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while offline does nothing and the message stays. While online, the list
                // is hidden behind the progress bar until onLoadFinished shows it again.
                if (isOnline(getActivity())) {
                    message.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    try {
                        parseFeed();
                    } catch (Exception e) {
                        Log.e("RSSimple", "Exception: " + e.getMessage());
                    }
                }
            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item_url = ((RSSEntry) parent.getItemAtPosition(position)).getLink();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item_url));
                startActivity(intent);
            }
        });
        // The list starts empty; onLoadFinished replaces its data once the task delivers entries.
        arrayAdapter = new RssListAdapter(new ArrayList<RSSEntry>(), getActivity());
        listView.setAdapter(arrayAdapter);
        // Offline, the list and the spinner are hidden, leaving only the message, which can be
        // tapped to retry.
        if (!isOnline(getActivity())) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        } else {
            try {
                parseFeed();
            } catch (Exception e) {
                Log.e("RSSimple", "Exception: " + e.getMessage());
            }
        }

        // The tab's background follows the same rules as the list screen: "image" is a mipmap
        // name, "color" is a parsed colour string, and anything else is ignored.
        if (tab != null) {
            if (!TextUtils.isEmpty(tab.getTypeBg())) {
                if (tab.getTypeBg().equals("image")) {
                    if (!TextUtils.isEmpty(tab.getValueBg())) {
                        view.setBackgroundResource(getBackgroundID(tab.getValueBg()));
                    }
                } else if (tab.getTypeBg().equals("color")) {
                    if (!TextUtils.isEmpty(tab.getValueBg())) {
                        view.setBackgroundColor(Color.parseColor(tab.getValueBg()));
                    }
                }
            }
        }
        return view;
    }

    private int getBackgroundID(String name) {
        return getActivity().getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     * With neither a tab nor a url, the task receives null.
     */
    private void parseFeed() throws Exception {
        if (tab != null) {
            url = tab.getValue();
        }
        RssAsyncTask rssAsyncTask = new RssAsyncTask(url, this, getActivity());
        try {
            rssAsyncTask.execute();
        } catch (Exception e) {
            System.out.println();
        }
    }


    @Override
    public void onRefresh() {
        // The refresh indicator is switched off again at the end of this same call, so loading is
        // shown by the progress bar, not by the swipe spinner.
        mSwipeRefreshLayout.setRefreshing(true);
        if (isOnline(getActivity())) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            try {
                parseFeed();
            } catch (Exception e) {
                Log.e("RSSimple", "Exception: " + e.getMessage());
            }
        } else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

        }
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Nothing here reacts to this callback.
     */
    @Override
    public void onConnectionInternet() {

    }

    @Override
    public void onLoadFinished(List<RSSEntry> rssEntryList) {
        // Replaces the whole list with the delivered entries, then swaps the progress bar for the
        // list.
        arrayAdapter.setRssList(rssEntryList);
        arrayAdapter.notifyDataSetChanged();
        progress.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network, getActiveNetworkInfo returns null and the result is false. The call needs the
     * ACCESS_NETWORK_STATE permission.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
