/*
 * Backs a ListView with RSS entries: each row shows an entry's title, date and plain-text
 * description, and a recycled convertView is reused when given. An entry's id is its position.
 */
package com.jalvivia.cleomodsforgtasaandroid.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.models.rss.RSSEntry;

import java.util.List;

public class RssListAdapter extends BaseAdapter {
    private List<RSSEntry> rssList;
    private LayoutInflater inflater;

    public RssListAdapter(List<RSSEntry> rssList, Context context) {
        this.rssList = rssList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; the ListView shows the new list after notifyDataSetChanged.
     */
    public void setRssList(List<RSSEntry> rssList) {
        this.rssList = rssList;
    }

    @Override
    public int getCount() {
        return rssList.size();
    }

    @Override
    public RSSEntry getItem(int position) {
        return rssList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is handed in; a reused row has all three texts
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rss_list_item, parent, false);
        }
        RSSEntry entry = getItem(position);
        ((TextView) convertView.findViewById(R.id.rssTitle)).setText(entry.getTitle());
        ((TextView) convertView.findViewById(R.id.rssDate)).setText(entry.getPubDate());
        // HTML is reduced to its text and trimmed, so "<p>Fly <b>high</b></p>" shows as "Fly
        // high"; a null description shows as empty.
        String description = entry.getDescription() == null ? "" : Html.fromHtml(entry.getDescription()).toString().trim();
        ((TextView) convertView.findViewById(R.id.rssDescription)).setText(description);
        return convertView;
    }

}
