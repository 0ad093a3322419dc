/*
 * Builds one panel for a TabItem holding a single button whose kind follows the tab's type: audio,
 * html, url or video. onCreateView reloads the tab from the database when needed, calls initTab to
 * pick a builder, then paints the panel background from the tab's image or color setting. Each
 * builder inflates the shared empty_button layout and sets the label, click action, margins and
 * icons. When the tab names a ButtonStyle, the builder hands over to setStyle, which reads that
 * style from the database and restyles the text, icon and background. Database reads go through
 * the HelperFactory DAOs and may throw SQLException.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.MediaPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.VideoPlayerActivity;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.ButtonStyle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;

public class ButtonFragment extends Fragment {
    /**
     * Bundle key for the tab id saved across recreation and read back in onCreateView.
     */
    private static final String TAG_TAB_ID ="tabId";
    /**
     * Intent extra key under which the music button passes the sound id to MediaPlayerActivity.
     */
    private static String SONG_ID="SONG_ID";
    private TabItem tab=null;
    /**
     * ImageLoader options: caches in memory and on disk, honours EXIF orientation, decodes as
     * RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, and shows R.drawable.youtube for an
     * empty URI.
     */
    private DisplayImageOptions imageOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.youtube)
                .build();

    /**
     * Used when the framework recreates the fragment; tab then stays null until onCreateView loads
     * it by the saved id.
     */
    public ButtonFragment() {
    }

    /**
     * Takes the tab object directly, so surviving recreation depends on the id that
     * onSaveInstanceState stores.
     */
    @SuppressLint("ValidFragment")
    public ButtonFragment(TabItem tab) {
        this.tab = tab;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the tab's string id, not the object; onCreateView fetches the row again with
        // it.
        outState.putString(TAG_TAB_ID,tab.getIdTabItem());
    }
    public static ButtonFragment newInstance(TabItem tab){
        return new ButtonFragment(tab);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fragment recreated through the empty constructor still has a null tab here, so
        // the row is fetched by the saved id; an SQLException is printed and tab stays null.
        if(savedInstanceState!=null &&tab==null){
            String tabID=savedInstanceState.getString(TAG_TAB_ID);
            try {
                tab=HelperFactory.getHelper().getTabItemDao().getTab(tabID);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Inflated without a parent, so layout params declared on the root of
        // button_layout_fragment are not applied.
        View view=inflater.inflate(R.layout.button_layout_fragment, null);
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.buttonLayout);
        try {
            initTab(layout,tab);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // typeBg "image" treats valueBg as a mipmap name and "color" parses it as a color string
        // such as "#ff0000", which throws IllegalArgumentException if unparsable; any other type
        // or an empty value keeps the layout's own background.
        if(!TextUtils.isEmpty(tab.getTypeBg())){
            if(tab.getTypeBg().equals("image")){
                if(!TextUtils.isEmpty(tab.getValueBg())){
                    view.setBackgroundResource(getBackgroundID(tab.getValueBg()));
                }
            }else if(tab.getTypeBg().equals("color")){
                if(!TextUtils.isEmpty(tab.getValueBg())){
                    view.setBackgroundColor(Color.parseColor(tab.getValueBg()));
                }
            }
        }
        return  view;
    }
    /**
     * Looks up a mipmap resource by name in this app's package; getIdentifier returns 0 when none
     * matches.
     */
    private int getBackgroundID(String name){
        return getActivity().getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }
    /**
     * Matches the type string exactly and case-sensitively; an unknown type adds no button and
     * leaves the layout empty.
     */
    private void initTab(LinearLayout layout,TabItem tab) throws SQLException {

        if(tab.getType().equals("audio")){
            layout.addView(addMusicButton(tab));
        }else if(tab.getType().equals("html")){
            layout.addView(addWebButton(tab));
        }else if(tab.getType().equals("url")){
            layout.addView(addUrlButton(tab));
        }else if(tab.getType().equals("video")){
            layout.addView(addVideoButton(tab));
        }

    }
    /**
     * Opens the tab's value as a URI with ACTION_VIEW, so the system chooses which app handles it.
     */
    private View addUrlButton(final TabItem tab) throws SQLException {
        View button=View.inflate(getActivity(), R.layout.empty_button, null);
        ((TextView)button.findViewById(R.id.textButton)).setText("Open "+tab.getValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(tab.getValue()));
                startActivity(intent);
            }
        });
        // Full width, centred, with 48 px side margins and 16 px top and bottom margins; every
        // builder uses the same values.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(48,16,48,16);
        button.setLayoutParams(layoutParams);

        ((ImageView)button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.http_icon);
        ((ImageView)button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.http_icon);

        // With a style name, setStyle decides which icon is shown; without one, the left icon is
        // shown by default.
        if(!TextUtils.isEmpty(tab.getStyle())){
            setStyle(button,tab);
        }else{
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }
    /**
     * Opens WebActivity, passing the tab's value under the "html" extra.
     */
    private View addWebButton(final TabItem tab) throws SQLException {
        View button=View.inflate(getActivity(), R.layout.empty_button, null);
        ((TextView)button.findViewById(R.id.textButton)).setText("Open "+tab.getValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WebActivity.class);
                intent.putExtra("html",tab.getValue());
                getActivity().startActivity(intent);
            }
        });
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(48,16,48,16);
        button.setLayoutParams(layoutParams);

        ((ImageView)button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.html_icon);
        ((ImageView)button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.html_icon);

        if(!TextUtils.isEmpty(tab.getStyle())){
            setStyle(button,tab);
        }else{
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }
    /**
     * Plays the Video row keyed by the tab's value; the label uses the title text when it is
     * present and non-empty, otherwise the video's raw value.
     */
    private View addVideoButton(final TabItem tab) throws SQLException {
        View button=View.inflate(getActivity(), R.layout.empty_button, null);
        TextView text=((TextView) button.findViewById(R.id.textButton));
        // Expects a row to exist for the tab's value, since both the label and the click action
        // read it.
        final Video video=HelperFactory.getHelper().getVideoDao().getVideo(tab.getValue());
        if(video.getTitle()!=null && !TextUtils.isEmpty(video.getTitle().getText().getText())){
            text.setText("Play "+ video.getTitle().getText().getText());
        }else{
            text.setText("Play "+ video.getValue());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the video's own value, not the tab's, under the "videoLink" extra.
                Intent intent=new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("videoLink",video.getValue());
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(48,16,48,16);
        button.setLayoutParams(layoutParams);

        ((ImageView)button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.ic_launcher);
        ((ImageView)button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.ic_launcher);

        if(!TextUtils.isEmpty(tab.getStyle())){
            setStyle(button,tab);
        }else{
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }
        return button;
    }
    /**
     * Builds the button for the Sound row keyed by the tab's value; with no such row the label
     * shows an error text and no click listener is attached, so tapping does nothing.
     */
    private View addMusicButton(final TabItem tab) throws SQLException {
        View button=View.inflate(getActivity(), R.layout.empty_button, null);
        Sound sound= HelperFactory.getHelper().getSoundDao().getSound(tab.getValue());
        if(sound==null){
            ((TextView) button.findViewById(R.id.textButton)).setText("I can't play this song");
        }else{
            ((TextView) button.findViewById(R.id.textButton)).setText("Play " + sound.getTitle().getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), MediaPlayerActivity.class);
                    // Sends the tab's value, which is the key used for the sound lookup above.
                    intent.putExtra(SONG_ID, tab.getValue());
                    getActivity().startActivity(intent);
                }
            });
        }

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(48,16,48,16);
        button.setLayoutParams(layoutParams);

        ((ImageView)button.findViewById(R.id.iconButtonLeft)).setImageResource(R.drawable.music_icon);
        ((ImageView)button.findViewById(R.id.iconButtonRight)).setImageResource(R.drawable.music_icon);

        if(!TextUtils.isEmpty(tab.getStyle())){
            setStyle(button,tab);
        }else{
            button.findViewById(R.id.iconButtonLeft).setVisibility(View.VISIBLE);
        }

        return button;
    }
    /**
     * Applies the ButtonStyle named by the tab. If that row is missing, the button stays as built
     * and no icon is made visible here. Each property is applied only when set: empty strings and
     * -1 for size and radius mean unset.
     */
    private void setStyle(View button,TabItem content) throws SQLException {
        TextView text=(TextView)button.findViewById(R.id.textButton);
        ButtonStyle style=HelperFactory.getHelper().getButtonStyleDao().getButtonStyle(content.getStyle());
        if(style!=null){

            ImageView icon=null;
            if(!TextUtils.isEmpty(style.getFont())){
                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), style.getFont());
                text.setTypeface(myTypeface);
            }
            // A style text replaces the label the builder chose, such as "Play" followed by the
            // title.
            if(!TextUtils.isEmpty(style.getText().getText())){
                text.setText(style.getText().getText());
            }

            if(!TextUtils.isEmpty(style.getText_color())){
                text.setTextColor(Color.parseColor(style.getText_color()));
            }

            // Only "right" or "left" makes an icon visible and makes it the target of the style's
            // icon image; any other position shows no icon.
            if(!TextUtils.isEmpty(style.getPosition())){
                if(style.getPosition().equals("right")){
                    icon=(ImageView)button.findViewById(R.id.iconButtonRight);
                    icon.setVisibility(View.VISIBLE);
                }else if(style.getPosition().equals("left")||TextUtils.isEmpty(style.getPosition())){
                    icon=(ImageView)button.findViewById(R.id.iconButtonLeft);
                    icon.setVisibility(View.VISIBLE);
                }
            }
            if(!TextUtils.isEmpty(style.getText_color())){
                text.setTextColor(Color.parseColor(style.getText_color()));
            }
            if(icon!=null&&!TextUtils.isEmpty(style.getIcon())){
                ImageLoader.getInstance().displayImage("drawable://" + getImageID(style.getIcon()), icon, imageOptions);
            }
            // -1 marks an unset size; any other value is taken in scaled pixels, the default unit
            // of setTextSize.
            if(style.getSize()!=-1){
                text.setTextSize(style.getSize());
            }
            // A background color gives a filled GradientDrawable, rounded when a radius is set;
            // with only a radius, the fill is white so the rounded corners still show.
            if(!TextUtils.isEmpty(style.getBackground())){
                GradientDrawable drawable=new GradientDrawable();
                if(style.getRadius()!=-1){
                    drawable.setCornerRadius(style.getRadius());
                }
                drawable.setColor(Color.parseColor(style.getBackground()));
                //noinspection deprecation
                button.setBackgroundDrawable(drawable);
            }else{
                if(style.getRadius()!=-1){
                    GradientDrawable drawable=new GradientDrawable();
                    drawable.setCornerRadius(style.getRadius());
                    drawable.setColor(Color.parseColor("#ffffff"));
                    //noinspection deprecation
                    button.setBackgroundDrawable(drawable);
                }
            }

        }
    }
    /**
     * Looks up a drawable resource id by name in this app's package, or 0 when none matches.
     */
    private int getImageID(String name){
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }
}
