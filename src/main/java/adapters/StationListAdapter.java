/*
 * Binds a list of radio stations to RecyclerView rows built from one layout. onBindViewHolder
 * writes name, a combined tag line, subtitle, logo and favorite state into each row, and
 * StationViewHolder passes taps back out by adapter position, splitting favorite-button taps from
 * taps anywhere else on the row. Favorite state and theme come from the AppApplication singleton
 * at bind time, so a change there appears once the row is bound again, for example after setItems.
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
 * Single-type adapter: every position reports view type 11102 and is inflated from item_station,
 * so the list is expected to hold only model.Station entries.
 */
public class StationListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's own list after construction, and an adapter-owned copy after setItems.
     */
    private List items;
    /**
     * A second copy made by setItems; null until that first call.
     */
    private List allItems;
    private StationListAdapter.OnButtonClickListener buttonClickListener;
    private OnItemClickListener itemClickListener;

    /**
     * Nothing is redrawn here; the list must not be null, as getItemCount reads its size.
     */
    public StationListAdapter(List items) {
        this.items = items;
    }

    // Joins the distinct non-empty tag values with ", " (Set.toString() without its brackets).
    private String buildTags(model.Station item) {
        // Keeps distinct values in insertion order: "Rock", "Pop", "Rock" yields "Rock, Pop".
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
        // Returns early when nothing was added; trimming "[]" would give "" as well.
        if(tags.isEmpty()) {
            return "";
        }
        final String bracketed = tags.toString();
        return bracketed.substring(1, bracketed.length() - 1);
    }

    /**
     * Builds new lists from the given entries, so later edits to the argument do not change the
     * rows; notifyDataSetChanged rebinds every row.
     */
    public void setItems(List items) {
        this.items = new ArrayList();
        this.allItems = new ArrayList();
        this.items.addAll(items);
        this.allItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(StationListAdapter.OnButtonClickListener listener) {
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
        // One type means RecyclerView keeps a single holder pool and any holder can be reused at
        // any position.
        return 11102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows that are not model.Station are left unbound, so a recycled holder keeps the
        // previous row's text and images.
        if (getItemViewType(position) == 11102 && items.get(position) instanceof model.Station) {
            final model.Station item = (model.Station) items.get(position);
            final StationViewHolder stationHolder = (StationViewHolder) holder;
            if (item != null) {
                stationHolder.titleText.setText(item.getName());
                stationHolder.tagsText.setText(buildTags(item));
                stationHolder.subtitleText.setText(item.getSubtitle());
                // Empty or null URL falls back to the placeholder, which also replaces a logo left
                // from a recycled row.
                if(TextUtils.isEmpty(item.getImageUrl())) {
                    stationHolder.logoImage.setImageResource(R.drawable.ic_empty_logo_square_200dp);
                } else {
                    ImageLoader.getInstance().load(item.getImageUrl(), R.drawable.ic_empty_logo_square_200dp, stationHolder.logoImage);
                }
                // Any exception is dropped, leaving the button in its previous state; the tag is
                // still set afterwards.
                try {
                    if(AppApplication.getInstance().getApplicationContext() != null) {
                        // Icon tracks favorite state; the tint follows the theme only, white when
                        // dark and dark gray when not.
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
                // Lets the button listener read the station from the clicked view's tag instead of
                // looking it up by position.
                stationHolder.favoriteButton.setTag(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, matching the single type from getItemViewType.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
        return new StationViewHolder(view);
    }


    /**
     * Row and favorite button both use this listener; onClick routes by the clicked view's id.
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
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while an update
                    // is pending, so listeners should check it before indexing items.
                    buttonClickListener.onButtonClick(v, getAdapterPosition());
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }
    
    /**
     * Receives taps on the favorite button only; other taps on the row go to OnItemClickListener.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
