/*
 * Fetches an RSS feed in AsyncTask's background step, parses it with RSSParser, and reports to an
 * IAsyncTask listener on the UI thread. Any exception thrown while opening the URL or parsing is
 * stored instead of rethrown. onPostExecute then calls onConnectionInternet in place of
 * onLoadFinished. Only the three-argument constructor sets the URL and the listener that a run
 * needs.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvivia.cleomodsforgtasaandroid.interfaces.IAsyncTask;
import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;

import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

public class RssAsyncTask extends AsyncTask<Void, Void, List<RSSEntry>> {
    private IAsyncTask asyncTask;
    private Context context;
    private String urlStr;
    private RSSParser parser;
    private URL url;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps, so
     * the value set in the background is seen on the UI thread.
     */
    private Exception exception = null;

    /**
     * Leaves urlStr and the listener null, so running an instance built this way gives it no feed
     * address or listener to work with.
     */
    public RssAsyncTask() {
    }

    public RssAsyncTask(String urlStr, IAsyncTask asyncTask, Context context) {
        this.urlStr = urlStr;
        this.asyncTask = asyncTask;
        this.context = context;
    }

    @Override
    protected List<RSSEntry> doInBackground(Void... voids) {
        // Stays null when anything fails, so the listener never gets a list on the error path.
        List<RSSEntry> rssEntryList = null;
        try {
            parser = new RSSParser();
            url = new URL(urlStr);
            rssEntryList = parser.parse(new InputSource(url.openStream()));
        } catch (Exception e) {
            exception = e;
        }
        return rssEntryList;
    }

    @Override
    protected void onPostExecute(List<RSSEntry> rssEntryList) {
        // A run counts as successful only if no exception was caught. The list passed on is
        // whatever the parser returned.
        if (exception == null) {
            asyncTask.onLoadFinished(rssEntryList);
        } else {
            asyncTask.onConnectionInternet();
        }
    }
}
