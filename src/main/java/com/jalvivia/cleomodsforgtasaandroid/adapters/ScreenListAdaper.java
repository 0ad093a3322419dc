/*
 * RecyclerView adapter that draws list rows for TabItem records and reports taps through
 * OnItemClickListener. onBindViewHolder fills each inflated screen_list_item row with a title, an
 * optional description, an optional drawable icon, and a background chosen by the item's
 * background type. initText applies the TextOptions styling. Visibility and background are set on
 * every path, because holders are recycled and would otherwise keep the previous row's state.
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
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;

import java.sql.SQLException;
import java.util.List;

public class ScreenListAdaper extends RecyclerView.Adapter<ScreenListAdaper.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(TabItem item);
    }

    private Context context;
    private List<TabItem> items;
    private OnItemClickListener listener;

    public ScreenListAdaper(Context context, List<TabItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screen_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TabItem item = items.get(position);
        // getTitle and getDescription can throw SQLException. If one does, the error is printed
        // and the rest of the text binding is skipped, while the icon, background and click
        // handling still run.
        try {
            TextOptions title = item.getTitle();
            if (title != null) {
                initText(holder.title, title);
            } else {
                holder.title.setText(item.getName().getText());
            }
            TextOptions description = item.getDescription();
            if (description != null) {
                holder.description.setVisibility(View.VISIBLE);
                initText(holder.description, description);
            } else {
                holder.description.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Icon names are drawable resource names resolved by getImageID; an empty name hides the
        // icon view.
        if (!TextUtils.isEmpty(item.getIcon())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(getImageID(item.getIcon()));
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // A typeBg of "image" looks up valueBg as a mipmap resource name, and "color" parses it
        // with Color.parseColor (for example "#FF0000"). Any other type, or an empty value, falls
        // to the last branch.
        if ("image".equals(item.getTypeBg()) && !TextUtils.isEmpty(item.getValueBg())) {
            holder.itemView.setBackgroundResource(context.getResources().getIdentifier(item.getValueBg(), "mipmap", context.getPackageName()));
        } else if ("color".equals(item.getTypeBg()) && !TextUtils.isEmpty(item.getValueBg())) {
            holder.itemView.setBackgroundColor(Color.parseColor(item.getValueBg()));
        } else {
            // Resource id 0 removes any background left from the row this holder showed before.
            holder.itemView.setBackgroundResource(0);
        }

        // The listener receives the item captured when this holder was last bound, so a tap
        // reports the row the holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Text is always set, but color, font and size are applied only when present (non-empty
     * strings, size above 0). Otherwise the view keeps whatever it already has. The font value is
     * a path inside the app's assets.
     */
    private void initText(TextView text, TextOptions options) {
        text.setText(options.getText().getText());
        if (!TextUtils.isEmpty(options.getColor())) {
            text.setTextColor(Color.parseColor(options.getColor()));
        }
        if (!TextUtils.isEmpty(options.getFont())) {
            text.setTypeface(Typeface.createFromAsset(context.getAssets(), options.getFont()));
        }
        if (options.getSize() > 0) {
            text.setTextSize(options.getSize());
        }
    }

    private int getImageID(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Caches the row's three child views, so findViewById runs once per inflated row rather than
     * on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.itemIcon);
            title = (TextView) view.findViewById(R.id.itemTitle);
            description = (TextView) view.findViewById(R.id.itemDescription);
        }
    }
}
