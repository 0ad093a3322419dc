/*
 * Shows a set of Image rows as a zoomable preview above a Gallery strip, for either a TabItem or a
 * whole Screen, and isTab records which. In screen mode, onCreate retains the instance so the
 * screen field survives recreation. In tab mode, the tab is reloaded from the database by the id
 * saved in onSaveInstanceState. onCreateView loads the owner's images, calls initGallery when
 * there are any, and applies the owner's image or color background. Image names that are valid
 * URLs load directly; any other name is treated as a drawable name.
 */
package com.jalvivia.cleomodsforgtasaandroid.fragmets;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.adapters.GalleryAdapter;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Image;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.widgets.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

public class GalleryFragment extends Fragment {
    private static final String TAG_TAB_ID ="tabId";
    private static final String TAG_IS_TAB ="isTab";
    /**
     * True from the tab constructor, false from the screen one; it is saved in the bundle because
     * a recreated fragment comes through the empty constructor.
     */
    private boolean isTab=false;
    private TabItem tab=null;
    private DisplayImageOptions imageOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.youtube)
                .build();
    private Screen screen;

    public GalleryFragment() {
    }

    @SuppressLint("ValidFragment")
    public GalleryFragment(TabItem tab) {
        this.tab = tab;
        isTab=true;
    }
    @SuppressLint("ValidFragment")
    public GalleryFragment(Screen screen) {
        this.screen = screen;
        isTab=false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both modes store their id under the same key, and isTab tells onCreateView which DAO
        // reads it back. If reading the id throws, the exception is ignored and only the flag is
        // saved.
        outState.putBoolean(TAG_IS_TAB,isTab);
        try{
            if(isTab){
                outState.putString(TAG_TAB_ID,tab.getIdTabItem());
            }else{
                outState.putString(TAG_TAB_ID,screen.getScreenId());
            }
        }catch(Exception e){}

    }
    public static GalleryFragment newInstance(TabItem tab){
        return new GalleryFragment(tab);
    }
    public static GalleryFragment newInstance(Screen screen){
        return new GalleryFragment(screen);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode here because onCreate runs before onCreateView, which branches on it.
        if(savedInstanceState!=null){
            isTab=savedInstanceState.getBoolean(TAG_IS_TAB,isTab);
        }
        // Screen mode keeps this instance across configuration changes, so screen stays set and
        // onCreateView skips the reload.
        if(!isTab){
            setRetainInstance(true);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            String id=savedInstanceState.getString(TAG_TAB_ID);
            // Reloads only the missing object; an SQLException is printed and leaves it null, and
            // the bare layout is then returned.
            if(isTab &&tab==null){
                try {
                    tab=HelperFactory.getHelper().getTabItemDao().getTab(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }else if(!isTab &&screen==null){
                try {
                    screen=HelperFactory.getHelper().getScreenDao().getScreen(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        View view=inflater.inflate(R.layout.gallery_layout_fragment, null);
        // The tab takes priority if both are set; with neither, the layout is returned without
        // images or background.
        if(tab!=null){
            try {

                List<Image> images= HelperFactory.getHelper().getImageDao().getImagesFromTab(tab.getId());
                // initGallery reads images.get(0), so it is called only for a non-empty list; any
                // exception while loading is printed and the gallery stays empty.
                if(images!=null && images.size()>0){
                    initGallery(view, images);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "image" names a mipmap and "color" goes through Color.parseColor, the same rule the
            // screen branch below uses.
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
        }else if(screen!=null){

            try {
                List<Image> images= HelperFactory.getHelper().getImageDao().getImagesFromScreen(screen.getId());

                if(images!=null && images.size()>0){
                    initGallery(view, images);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(screen.getTypeBg())){
                if(screen.getTypeBg().equals("image")){
                    if(!TextUtils.isEmpty(screen.getValueBg())){
                        view.setBackgroundResource(getBackgroundID(screen.getValueBg()));
                    }
                }else if(screen.getTypeBg().equals("color")){
                    if(!TextUtils.isEmpty(screen.getValueBg())){
                        view.setBackgroundColor(Color.parseColor(screen.getValueBg()));
                    }
                }
            }
        }
        return  view;
    }
    private int getBackgroundID(String name){
        return getActivity().getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }
    /**
     * Shows the first image in the preview and fills the Gallery with all images through
     * GalleryAdapter. Tapping item n loads images[n] into the preview and resets zoom to 1.0, so
     * an earlier pinch zoom does not carry over.
     */
    private void initGallery(View view, final List<Image> images){
        final TouchImageView image=(TouchImageView)view.findViewById(R.id.galleryPreview);
        if (URLUtil.isValidUrl(images.get(0).getName())) {
            ImageLoader.getInstance().displayImage(images.get(0).getName(), image, imageOptions);
        }
        else {
            ImageLoader.getInstance().displayImage("drawable://" + getImageID(images.get(0).getName()), image, imageOptions);
        }
        Gallery gallery=(Gallery)view.findViewById(R.id.gallery);
        gallery.setAdapter(new GalleryAdapter(getActivity(), images));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (URLUtil.isValidUrl(images.get(position).getName())) {
                    ImageLoader.getInstance().displayImage(images.get(position).getName(), image, imageOptions);
                }
                else {
                    ImageLoader.getInstance().displayImage("drawable://" + getImageID(images.get(position).getName()), image, imageOptions);
                }
                image.setZoom(1.0F);
            }
        });
    }
    /**
     * Looks up a drawable id by name in this app's package, or 0 when none matches.
     */
    private int getImageID(String name){
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }
}
