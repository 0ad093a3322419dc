/*
 * Shows the tab items of one screen as swipeable pages under a tab strip. The screen id comes from
 * newInstance or, after recreation, from the saved bundle. onCreateView loads that screen's tab
 * items, hands them and the listener to a ScreenTabAdapter on the child fragment manager, and
 * links the TabLayout to the ViewPager.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.adapters.ScreenTabAdapter;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.FragmentListener;

import java.sql.SQLException;
import java.util.List;

public class PagerFragment extends Fragment{

    private static final String TAG_TAB_ID = "tabId";
    /**
     * Stays 0 until set by the constructor or the bundle; with 0, the tab query runs for id 0.
     */
    private int screenID = 0;
    private FragmentListener listener;

    public PagerFragment() {

    }

    @SuppressLint("ValidFragment")
    public PagerFragment(int screenID, FragmentListener listener) {
        this.screenID = screenID;
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG_TAB_ID, screenID);
    }

    public static PagerFragment newInstance(int screenID,FragmentListener listener) {
        return new PagerFragment(screenID,listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is always retained across configuration changes, so screenID and listener
        // survive; the bundle covers full recreation.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // the host activity listens, also when it or this fragment was made anew
        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();
        if (savedInstanceState != null) {
            screenID = savedInstanceState.getInt(TAG_TAB_ID);
        }
         View view = inflater.inflate(R.layout.screen_layout_pager, null);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.screenPager);

        try {
            List<TabItem> items = HelperFactory.getHelper().getTabItemDao().getTabsFromScreen(screenID);
            // The page fragments are nested inside this one, so they belong to the child fragment
            // manager.
            viewPager.setAdapter(new ScreenTabAdapter(getChildFragmentManager(), items,listener));
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
            // setupWithViewPager creates one tab per adapter page and keeps the tab selection and
            // the page in step.
            tabLayout.setupWithViewPager(viewPager);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return view;
    }



}
