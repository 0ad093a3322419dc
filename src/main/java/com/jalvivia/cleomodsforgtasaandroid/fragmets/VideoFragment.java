/*
 * Shows one database-backed tab as a YouTube video card: a thumbnail with a play overlay, a styled
 * title and description, and a tab background image or colour. The tab comes in through the
 * constructor. After re-creation it is reloaded from the database using the id saved in
 * onSaveInstanceState. onCreateView looks up the Video by the tab's value and fills the card
 * through initVideo and initText. Tapping the thumbnail or the play button opens
 * YoutubePlayerActivity with the stored video value.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.YoutubePlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFragment extends Fragment {

    /**
     * Bundle key under which the tab's id survives re-creation.
     */
    private static final String TAG_TAB_ID = "tabId";
    private TabItem tab = null;

    /**
     * Thumbnails are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888, and an empty URI shows the bundled youtube drawable.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.youtube)
            .build();

    /**
     * Used by the framework to re-create the fragment; tab then stays null until onCreateView
     * reloads it from the saved id.
     */
    public VideoFragment() {
    }

    /**
     * Hands the tab over directly; the framework cannot rebuild a fragment this way, which is why
     * the id is saved and reloaded.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(TabItem tab) {
        this.tab = tab;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Assumes tab is set; the id stored here is what onCreateView reads back after
        // re-creation.
        outState.putString(TAG_TAB_ID, tab.getIdTabItem());
    }

    public static VideoFragment newInstance(TabItem tab) {
        return new VideoFragment(tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only re-creation through the no-arg constructor leaves tab null; a tab passed to the
            // constructor is kept as is.
            if(tab==null){
                String tabID = savedInstanceState.getString(TAG_TAB_ID);

                try {
                    tab = HelperFactory.getHelper().getTabItemDao().getTab(tabID);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.video_layout_fragment, null);
        // Any failure while building the card, including a bad colour string in initText, is
        // caught here. The card is then not added, but the background below is still applied.
        try {
            View videoView = inflater
                    .inflate(R.layout.video_layout, null);
            // The tab's value is the key of the Video row.
            Video video = HelperFactory.getHelper().getVideoDao().getVideo(tab.getValue());
            // Without a video value the inflated card is still added, showing its layout defaults.
            if (video != null && !TextUtils.isEmpty(video.getValue())) {
                initVideo(videoView, video);
            }
            view.addView(videoView);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(tab.getTypeBg())){
            // Only the types image and color are handled; any other type keeps the layout's
            // background.
            if(tab.getTypeBg().equals("image")){
                if(!TextUtils.isEmpty(tab.getValueBg())){
                    // getIdentifier returns 0 for an unknown mipmap name, and resource 0 clears
                    // the background.
                    view.setBackgroundResource(getBackgroundID(tab.getValueBg()));
                }
            }else if(tab.getTypeBg().equals("color")){
                if(!TextUtils.isEmpty(tab.getValueBg())){
                    // Color.parseColor expects forms such as #RRGGBB and throws
                    // IllegalArgumentException otherwise.
                    view.setBackgroundColor(Color.parseColor(tab.getValueBg()));
                }
            }
        }
        return view;
    }
    private int getBackgroundID(String name) {
        return getActivity().getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

    private String getYoutubeID(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }

    private String getYouTubeImage(String ytUrl) {
        // Builds the high-quality thumbnail address from the extracted id.
        return "http://img.youtube.com/vi/" + getYoutubeID(ytUrl) + "/hqdefault.jpg";
    }

    private String url;

    private void initVideo(View view, Video video) throws SQLException {
        final ImageView play = (ImageView) view.findViewById(R.id.youtubePlay);
        ImageView icon = (ImageView) view.findViewById(R.id.youtubeIcon);
        // The play overlay becomes visible only when the thumbnail finishes loading; on failure or
        // cancel it stays as the layout set it.
        ImageLoader.getInstance().displayImage(getYouTubeImage(video.getValue()), (ImageView) view.findViewById(R.id.youtubeIcon), imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                play.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        initText((TextView) view.findViewById(R.id.videoTitle),video.getTitle());
        initText((TextView) view.findViewById(R.id.videoDescription),video.getDescription());

        url=video.getValue();

        // The play overlay and the thumbnail both open the player with the video's stored value.
        play.setOnClickListener(new YouTubeClick(video.getValue()));
        icon.setOnClickListener(new YouTubeClick(video.getValue()));
    }


    private void initText(TextView text,TextOptions options) throws SQLException {
        // A missing TextOptions hides the view with GONE so it takes no space.
        if(options==null){
            text.setVisibility(View.GONE);
        }else {
            text.setText(options.getText().getText());
            if(!TextUtils.isEmpty(options.getColor())){
                text.setTextColor(Color.parseColor(options.getColor()));
            }
            if(!TextUtils.isEmpty(options.getFont())){
                // The font field holds an asset path; Typeface.createFromAsset throws if it cannot
                // be read.
                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), options.getFont());
                text.setTypeface(myTypeface);
            }
        }
    }

    private class YouTubeClick implements View.OnClickListener {
        private final String id;

        public YouTubeClick(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
            // The extra carries whatever string the listener was built with, under the key
            // youtubeID.
            intent.putExtra("youtubeID", this.id);
            startActivity(intent);
        }
    }
}
