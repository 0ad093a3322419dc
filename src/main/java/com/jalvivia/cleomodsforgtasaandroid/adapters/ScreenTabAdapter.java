/*
 * Pager adapter that builds one fragment per TabItem, chosen by the tab's type string, and takes
 * each page title from the tab's name text. Page and list tabs also receive the FragmentListener.
 * As a FragmentStatePagerAdapter it may destroy off-screen fragments and call getItem again when a
 * page is recreated, so the video lookup below can run more than once.
 */
package com.jalvivia.cleomodsforgtasaandroid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ButtonFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.GalleryFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ListFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.PageFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.RssFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.VideoFragment;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.FragmentListener;
import com.jalvivia.cleomodsforgtasaandroid.utils.VideoUtils;

import java.sql.SQLException;
import java.util.List;

public class ScreenTabAdapter extends FragmentStatePagerAdapter {

    private List<TabItem> tabs;
    private FragmentListener listener;

    public ScreenTabAdapter(FragmentManager fm, List<TabItem> tabs, FragmentListener listener) {
        super(fm);
        this.tabs = tabs;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        TabItem tab = tabs.get(position);
        // The type must not be null, because equals is called on it.
        if (tab.getType().equals("page")) {
            return PageFragment.newInstance(tab, listener);
        } else if (tab.getType().equals("list")) {
            return ListFragment.newInstance(tab, listener);
        } else if (tab.getType().equals("rss")) {
            return RssFragment.newInstance(tab);
        } else if (tab.getType().equals("gallery")) {
            return GalleryFragment.newInstance(tab);
        } else if (tab.getType().equals("video")) {
            // A video tab becomes a VideoFragment only when its value names a Video row whose
            // value is a YouTube link. For example, a row holding a direct file URL falls through
            // to a ButtonFragment.
            try {
                Video video = HelperFactory.getHelper().getVideoDao().getVideo(tab.getValue());
                if (video != null && VideoUtils.isYoutubeLink(video.getValue())) {
                    return VideoFragment.newInstance(tab);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Also the result for any unknown type, a missing video row, or a failed database lookup.
        return ButtonFragment.newInstance(tab);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName().getText();
    }
}
