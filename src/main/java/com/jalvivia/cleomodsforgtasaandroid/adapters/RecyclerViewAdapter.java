/*
 * Fills a RecyclerView with navigation items; when logoId is non-zero, an extra logo cell takes
 * position 0 and every item moves down one position. Binding styles the title from the item's
 * TextOptions, colours the row and shows one icon on the chosen side. A click then calls
 * listener.openScreen with the item's screen.
 */
package com.jalvivia.cleomodsforgtasaandroid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.NavigationItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.NavigationListener;

import java.util.List;

/**
 * The navigation's items, as a grid (type 0) or a list (type 1); a logo, when given, comes first.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_GRID = 0;
    /**
     * Kept apart from the 0 and 1 row types passed in; any viewType other than 0 or this one
     * inflates the list layout.
     */
    private static final int TYPE_LOGO = 2;

    private final Context context;
    private final List<NavigationItem> items;
    private final NavigationListener listener;
    private final int type;
    /**
     * Drawable resource id of the logo; 0 means there is no logo cell.
     */
    private final int logoId;

    public RecyclerViewAdapter(Context context, List<NavigationItem> items, NavigationListener listener, int type, int logoId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.type = type;
        this.logoId = logoId;
    }

    /**
     * For the logo cell the view is a bare ImageView, so all three fields are null; binding
     * returns before reading them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView iconLeft;
        private final ImageView iconRight;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.navigationItemTitle);
            iconLeft = (ImageView) view.findViewById(R.id.navigationItemIconLeft);
            iconRight = (ImageView) view.findViewById(R.id.navigationItemIconRight);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a logo, position 0 gives 2 and position 3 gives type; without one, every position
        // gives type.
        return logoId != 0 && position == 0 ? TYPE_LOGO : type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOGO) {
            ImageView logo = new ImageView(context);
            logo.setAdjustViewBounds(true);
            logo.setImageResource(logoId);
            return new ViewHolder(logo);
        }
        int layout = viewType == TYPE_GRID ? R.layout.navigation_grid_item : R.layout.navigation_list_item;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOGO) {
            return;
        }
        // Maps the adapter position to a list index: with a logo, position 1 reads items[0].
        final NavigationItem item = items.get(logoId != 0 ? position - 1 : position);

        // A colour string that Color.parseColor rejects, or a font asset that cannot be loaded, is
        // only logged; any styling applied before it stays.
        try {
            TextOptions title = item.getTitle();
            if (title != null) {
                holder.title.setText(title.getText().getText());
                if (!TextUtils.isEmpty(title.getColor())) {
                    holder.title.setTextColor(Color.parseColor(title.getColor()));
                }
                if (!TextUtils.isEmpty(title.getFont())) {
                    holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(), title.getFont()));
                }
                // Zero or less keeps the layout's size; setTextSize takes sp.
                if (title.getSize() > 0) {
                    holder.title.setTextSize(title.getSize());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on every bind because holders are reused; an empty colour gives transparent, so a
        // recycled row drops its old colour.
        holder.itemView.setBackgroundColor(TextUtils.isEmpty(item.getColor()) ? Color.TRANSPARENT : Color.parseColor(item.getColor()));

        ImageView icon = "right".equals(item.getPosition()) ? holder.iconRight : holder.iconLeft;
        // Both icons are hidden first for the same reuse reason; "right" picks the right one, and
        // anything else, null included, picks the left.
        holder.iconLeft.setVisibility(View.GONE);
        holder.iconRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getImage())) {
            icon.setImageResource(context.getResources().getIdentifier(item.getImage(), "drawable", context.getPackageName()));
            icon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openScreen(item.getScreen(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return logoId != 0 ? items.size() + 1 : items.size();
    }
}
