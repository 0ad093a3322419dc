/*
 * Menu screen built from the first Navigation row in the database. When that row is enabled, it
 * sets the background from a mipmap image or a colour and resolves an optional logo. It then fills
 * the RecyclerView with all NavigationItem rows as a two-column grid or a vertical list, and the
 * adapter calls back into openScreen. When the row is disabled, it opens the default page and
 * finishes. Alongside this it starts the ad SDK, a banner, a preloaded fullscreen ad and a
 * video-ad timer that fires every 180 seconds, stopped by onPause and rearmed by onResume.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.adapters.RecyclerViewAdapter;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.NavigationItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.NavigationListener;
import com.jalvivia.cleomodsforgtasaandroid.utils.DeviceUtils;
import com.jalvivia.cleomodsforgtasaandroid.utils.SDKUtils;
import com.jalvivia.cleomodsforgtasaandroid.utils.SecurityDialog;
import com.telveza.ads.SDKManager;
import com.telveza.ads.Video;
import com.telveza.ads.tracking.ModernTracker;
import com.telveza.ads.views.BannerView;

import java.util.List;

public class NavigationActivity extends Activity implements NavigationListener {
    private Navigation navigation = null;
    private int logoId = 0;


    private RecyclerView mRecyclerView;
    private BannerView bannerView;

    /**
     * Static, so it counts openScreen calls across all instances while the process lives. It
     * decides the fullscreen ads and is passed to ScreenActivity as "count".
     */
    private static int openingCount = 0;
    private boolean exitAds;
    /**
     * True between onPause and the next onResume; the timer task checks it so it neither shows an
     * ad nor reposts while paused.
     */
    private boolean stop;
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * The bannerLayout container is made visible only after an ad loads; a failed load leaves it
     * as the layout defines.
     */
    private void initBanner() {
        bannerView = (BannerView) findViewById(R.id.banner);
        bannerView.loadAd(DeviceUtils.getAdParams(this));
        bannerView.setListener(new BannerView.Listener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed() {

            }
        });
    }

    @Override
    public void onBackPressed() {
          super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
        // mHandler and mRunnable are created in onCreate whatever the navigation data, so they
        // exist here.
        mHandler.removeCallbacks(mRunnable);
        SDKManager.get().onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.navigationRecyclerView);
        ImageView imageView = (ImageView) findViewById(R.id.background);

        // The security dialog appears only when the extra "isFirstRun" is true; Ok has no listener
        // and just dismisses it.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isFirstRun")) {
            new AlertDialog.Builder(this)
                    .setView(SecurityDialog.getView(this))
                    .setPositiveButton("Ok", null).show();
        }

        // Only the first row counts. An empty list makes get(0) throw, the exception is caught,
        // and navigation stays null, so no menu is built, though ads and the timer are still set
        // up.
        try {
            List<Navigation> navigationList = HelperFactory.getHelper().getNavigationDao().getAllNavigations();
            this.navigation = navigationList.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (navigation != null) {

            if(navigation.isEnabled()) {

                if(!TextUtils.isEmpty(navigation.getTypeBg())) {
                    // For "image" the value names a mipmap resource; for "color" it must be a
                    // string Color.parseColor accepts, such as "#RRGGBB". Other types set no
                    // background.
                    if (navigation.getTypeBg().equals("image")) {
                        if (!TextUtils.isEmpty(navigation.getValueBg())) {
                            int id = getBackgroundID(navigation.getValueBg());
                            imageView.setImageResource(id);
                        }
                    } else if (navigation.getTypeBg().equals("color")) {
                        if (!TextUtils.isEmpty(navigation.getValueBg())) {
                            imageView.setBackgroundColor(Color.parseColor(navigation.getValueBg()));
                        }
                    }
                }

                    if (!TextUtils.isEmpty(navigation.getLogo())) {
                        // Stays 0 when there is no logo or the name is unknown; 0 means the grid
                        // has no full-width logo cell.
                        logoId = getImageID(navigation.getLogo());
                    }

                    if (!TextUtils.isEmpty(navigation.getType())) {
                        // Any type other than "list" or "grid" leaves the RecyclerView without a
                        // layout manager or adapter.
                        if (navigation.getType().equals("list")) {
                            navigationList();
                        } else if (navigation.getType().equals("grid")) {
                            navigationGrid();
                        }
                    }
            }
            else {
                    // As the default page, this activity also finishes when the id is non-empty.
                    openScreen(navigation.getDefault_page(), true);
                }
        }

            // Show a video ad every three minutes while the activity is in the foreground
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!stop) {
                        showVideoAds();
                        // Each run reposts itself, so ads repeat every 180 s until stop is set or
                        // callbacks are removed.
                        mHandler.postDelayed(mRunnable, 180000);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, 180000);


            // The order is get, the static showDrawer, init and onStart; onDestroy pairs this
            // onStart with onStop.
            SDKManager.get();
            SDKManager.showDrawer(this);
            SDKManager.get().init(this);
            SDKManager.get().onStart(this);
            SDKUtils.preloadFullscreenAd(this);
            initBanner();

        }

        /**
         * Preloads a video ad and shows it only when onAdLoaded fires; failures are ignored. Each
         * call replaces the previous listener.
         */
        public void showVideoAds(){
            SDKManager.get().preloadVideoAd(this);
            SDKManager.get().setVideoAdListener(new Video.VideoAdListener() {
                @Override
                public void onAdFailedToLoad(String s) { }

                @Override
                public void onAdLoaded() {
                    SDKManager.get().showVideoAd(NavigationActivity.this);
                }

                @Override
                public void onDismiss() {  }

                @Override
                public void onAdShowed() {  }

            });
        }

        @Override
        public void onResume () {
            super.onResume();
            // The timer is rearmed only after a pause, so the first resume after onCreate does not
            // post a second copy of the task onCreate already posted.
            if (stop) {
                stop = false;
                mHandler.postDelayed(mRunnable, 180000);
            }

            exitAds = true;
        }

        @Override
        public void onPause () {
            super.onPause();
            stop = true;
            mHandler.removeCallbacks(mRunnable);
        }

        @Override
        public void onStart () {
            super.onStart();
            // Paired with activityStop in onStop.
            ModernTracker.getInstance(getApplicationContext()).activityStart(this);
        }

        @Override
        public void onStop () {
            super.onStop();
            ModernTracker.getInstance(getApplicationContext()).activityStop(this);
        }

        private void navigationGrid () {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setVerticalScrollBarEnabled(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);

            // The logo, when present, spans the full width of the first row
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with a logo: position 0 fills both columns, then positions 1 and 2
                    // share the next row. With logoId 0 every item takes one column.
                    if (logoId != 0 && position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            mRecyclerView.setLayoutManager(mLayoutManager);

            try {
                List<NavigationItem> items = HelperFactory.getHelper().getNavigationItemDao().getAllNavigationItems();
                // Passes 0 here where navigationList passes 1, plus the logo id, so the adapter
                // can tell the layouts apart.
                mRecyclerView.setAdapter(new RecyclerViewAdapter(this, items, this, 0, logoId));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void navigationList () {

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setVerticalScrollBarEnabled(true);

            try {
                List<NavigationItem> items = HelperFactory.getHelper().getNavigationItemDao().getAllNavigationItems();
                mRecyclerView.setAdapter(new RecyclerViewAdapter(this, items, this, 1, logoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private int getImageID (String name){
            // Returns 0 when no drawable has this name; getBackgroundID does the same for mipmaps.
            return getResources().getIdentifier(name, "drawable", getPackageName());
        }

        private int getBackgroundID (String name){
            return getResources().getIdentifier(name, "mipmap", getPackageName());
        }

        @Override
        public void openScreen (String id, boolean isDefault){
            // Every fourth opening shows a fullscreen ad
            if (openingCount % 4 == 0 && openingCount != 0) {
                SDKUtils.showFullscreenAd();
            }
            openingCount = openingCount + 1;

            // With an empty id the counter still advances and an ad may still show, but no screen
            // opens.
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(this, ScreenActivity.class);
                intent.putExtra("id_screen", id);
                intent.putExtra("count", openingCount);
                startActivity(intent);
                if(isDefault) {
                    // Removes this menu from the back stack after opening the default page.
                    finish();
                }
            }
        }
    }
