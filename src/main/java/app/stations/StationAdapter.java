/*
 * Abstract RecyclerView adapter that shows each Station's icon in a row of item views.
 * onCreateViewHolder inflates the given layout or falls back to a padded FrameLayout. It finds the
 * icon view by id or adds a sized ImageView, and when equalWidth is set it gives each item an
 * equal share of the parent's width. bindItem then puts the station's icon on the image view or on
 * the item background.
 */
package app.stations;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public abstract class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {
    private boolean equalWidth = true;
    private int gravity = Gravity.CENTER;
    private int iconId;
    private int itemHeight = 36;
    private int itemMargin = 2;
    private int itemPadding = 5;
    private int itemWidth = 36;
    /**
     * Layout resource for item views; a value of 0 or below means the FrameLayout fallback.
     */
    private int layoutId;
    private ArrayList<Station> stations;

    public StationAdapter(int layout, int icon, ArrayList<Station> stations, boolean equal, int width, int height, int margin, int gravity, int padding) {
        this.layoutId = layout;
        this.iconId = icon;
        // The list is copied, so later changes to the caller's list don't reach the adapter.
        this.stations = new ArrayList<>(stations);
        this.equalWidth = equal;
        this.itemWidth = width;
        this.itemHeight = height;
        this.itemMargin = margin;
        this.gravity = gravity;
        this.itemPadding = padding;
    }

    public Station getItem(int index) {
        return this.stations.get(index);
    }

    /**
     * When the holder has no icon view, the station's icon becomes the whole item's background
     * instead.
     */
    public void bindItem(StationViewHolder holder, int index) {
        if (holder.iconView != null) {
            holder.iconView.setImageDrawable(this.stations.get(index).getIcon());
        } else {
            holder.itemView.setBackgroundDrawable(this.stations.get(index).getIcon());
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (this.layoutId > 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        }
        // Without a layout, fall back to a padded FrameLayout container
        if (view == null) {
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            view.setPadding(this.itemPadding, this.itemPadding, this.itemPadding, this.itemPadding);
        }
        StationViewHolder holder = new StationViewHolder(view, this.iconId);
        // An ImageView is added only when the layout lacks a view with iconId and the item view
        // can hold children.
        if (holder.iconView == null && (holder.itemView instanceof ViewGroup)) {
            holder.iconView = new ImageView(parent.getContext());
            // Width and height are used as given, in pixels, with itemMargin applied on the left
            // and right.
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(this.itemWidth, this.itemHeight, this.gravity);
            layoutParams.setMargins(this.itemMargin, 0, this.itemMargin, 0);
            ((ViewGroup) holder.itemView).addView(holder.iconView, layoutParams);
        }
        if (holder.iconView != null) {
            if (holder.iconView instanceof FloatingActionButton) {
                // A FloatingActionButton's own padding is cleared so the icon fills it.
                holder.iconView.setPadding(0, 0, 0, 0);
            }
            holder.iconView.setFocusable(true);
            // Focusable but not clickable, so clicks pass to the item view.
            holder.iconView.setClickable(false);
        }
        if (this.equalWidth) {
            // The width is divided as integers before rounding, so the fraction is dropped: a
            // 1000-pixel parent with 3 stations gives 333.
            holder.itemView.setMinimumWidth(Math.round((float) (parent.getWidth() / getItemCount())));
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.stations.size();
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class StationViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;

        public StationViewHolder(View itemView, int iconId) {
            super(itemView);
            this.itemView = itemView;
            this.iconView = itemView.findViewById(iconId);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.itemView.getTag();
        }
    }
}
