/*
 * Shows radio stations in a RecyclerView, inflating the same station row layout for every position
 * whatever view type is asked for. onBindViewHolder writes name, a joined tag line, subtitle, logo
 * and favorite state into rows whose entry is a model.Station. StationViewHolder reports taps by
 * adapter position to two optional listeners, one for the favorite button and one for the rest of
 * the row. Favorite icon and tint come from the AppApplication singleton each time a row binds.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

import utils.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses only the station layout, but getItemViewType still reports 11101 for model.AdItem; such
 * rows get a StationViewHolder and are left unbound.
 */
public class SimpleStationListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list object itself; setItems replaces it with a new
     * copy.
     */
    private List items;
    /**
     * Filled by setItems with the same entries as items, and null before the first setItems call.
     */
    private List allItems;
    private OnButtonClickListener buttonClickListener;
    private OnItemClickListener itemClickListener;

    /**
     * Does not notify observers; a null list would make getItemCount throw.
     */
    public SimpleStationListAdapter(List items) {
        this.items = items;
    }

    // Joins the distinct non-empty tag values with ", " (Set.toString() without its brackets).
    private String buildTags(model.Station item) {
        // Duplicates collapse in first-seen order: primary "News", secondary "Talk", subtitle
        // "News" gives "News, Talk".
        final Set<String> tags = new LinkedHashSet<>();
        if(!TextUtils.isEmpty(item.getPrimaryTag())) {
            tags.add(item.getPrimaryTag());
        }
        if(!TextUtils.isEmpty(item.getSecondaryTag())) {
            tags.add(item.getSecondaryTag());
        }
        if(!TextUtils.isEmpty(item.getSubtitle())) {
            tags.add(item.getSubtitle());
        }
        if(tags.isEmpty()) {
            return "";
        }
        final String bracketed = tags.toString();
        // Removing the first and last characters strips the brackets of Set.toString(), keeping
        // the ", " separators between values.
        return bracketed.substring(1, bracketed.length() - 1);
    }

    /**
     * Copies the entries, so the caller can change its own list afterwards without affecting the
     * rows; all rows are redrawn.
     */
    public void setItems(List items) {
        this.items = new ArrayList();
        this.allItems = new ArrayList();
        this.items.addAll(items);
        this.allItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types still reach RecyclerView, so holders are pooled apart even though both
        // come from the same layout.
        return (items.get(position) instanceof model.AdItem) ? 11101 : 11102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof test guards the cast; any other entry skips binding entirely.
        if (getItemViewType(position) == 11102 && items.get(position) instanceof model.Station) {
            final model.Station item = (model.Station) items.get(position);
            final StationViewHolder stationHolder = (StationViewHolder) holder;
            if (item != null) {
                stationHolder.titleText.setText(item.getName());
                stationHolder.tagsText.setText(buildTags(item));
                stationHolder.subtitleText.setText(item.getSubtitle());
                // A null or empty URL sets the placeholder directly, which also clears a logo left
                // by a recycled row.
                if(TextUtils.isEmpty(item.getImageUrl())) {
                    stationHolder.logoImage.setImageResource(R.drawable.ic_empty_logo_square_200dp);
                } else {
                    ImageLoader.getInstance().load(item.getImageUrl(), R.drawable.ic_empty_logo_square_200dp, stationHolder.logoImage);
                }
                // Exceptions are swallowed, so a failing favorite or theme lookup leaves the icon
                // from the row's previous binding.
                try {
                    if(AppApplication.getInstance().getApplicationContext() != null) {
                        // Icon depends on favorite state; tint depends only on theme, white for
                        // dark and dark gray otherwise.
                        if (AppApplication.getInstance().isFavorite(item)) {
                            stationHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_checked);
                            if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext())) {
                                stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.white));
                            } else {
                                stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.dark_gray_color));
                            }
                        } else {
                            stationHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_not_checked);
                            if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext())) {
                                stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.white));
                            } else {
                                stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.dark_gray_color));
                            }
                        }
                    }
                } catch(Exception ignored) {

                }
                // Set even when the block above fails, so a button listener can get the station
                // from the clicked view's tag.
                stationHolder.favoriteButton.setTag(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read; every holder is a StationViewHolder.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
            return new StationViewHolder(view);
    }


    /**
     * Row and favorite button share this listener; onClick routes by the clicked view's id.
     */
    private class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleText;
        private TextView tagsText;
        private TextView subtitleText;
        private ImageView logoImage;
        private ImageButton favoriteButton;
        public StationViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.titleText);
            tagsText = v.findViewById(R.id.tagsText);
            subtitleText = v.findViewById(R.id.subtitleText);
            logoImage = v.findViewById(R.id.logoImage);
            favoriteButton = v.findViewById(R.id.favoriteButton);
            v.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.favoriteButton) {
                if (buttonClickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) during a pending layout,
                    // so listeners should check it before using it.
                    buttonClickListener.onButtonClick(v, getAdapterPosition());
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }
    
    public interface OnButtonClickListener {
        void onButtonClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
