/*
 * Adapter for a Gallery widget that shows a list of Image rows as square thumbnails. Each row's
 * name is either a full URL or the name of a drawable resource. getView turns that name into a URI
 * and hands it to the shared Universal Image Loader instance, which App.onCreate initializes. One
 * set of display options is kept per adapter.
 */
package com.jalvivia.cleomodsforgtasaandroid.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    private List<Image> images;
    /**
     * Images are cached in memory and on disk and rotated by their EXIF data. They are decoded as
     * RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. An empty URI shows the
     * youtube drawable.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.youtube)
            .build();

    public GalleryAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the cast relies on every view this adapter returns
        // being an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Thumbnails are 96 dp square converted to pixels; for example, density 2.0 gives 192
            // x 192 px.
            int size = (int) (context.getResources().getDisplayMetrics().density * 96);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String name = images.get(position).getName();
        if (URLUtil.isValidUrl(name)) {
            ImageLoader.getInstance().displayImage(name, imageView, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + getImageID(name), imageView, imageOptions);
        }
        return imageView;
    }

    private int getImageID(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
