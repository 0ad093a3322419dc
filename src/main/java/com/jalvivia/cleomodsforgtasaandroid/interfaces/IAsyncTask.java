/*
 * Callbacks for an RSS loader: an internet-connection event and the finished list of entries.
 */
package com.jalvivia.cleomodsforgtasaandroid.interfaces;

import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;

import java.util.List;

public interface IAsyncTask {
    public void onConnectionInternet();

    void onLoadFinished(List<RSSEntry> result);
}
