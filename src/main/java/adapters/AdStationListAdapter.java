/*
 * Drives a RecyclerView list that interleaves radio station rows with native ad rows.
 * getItemViewType sorts each entry by its class, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only station rows, while ad rows request their ad once, when their
 * holder is created. Station rows read favorite state and theme from the AppApplication singleton
 * at bind time, so a favorite change shows only after the row is bound again. Taps go back to two
 * optional listeners with the holder's adapter position, which indexes the adapter's current
 * items.
 */
package adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

import utils.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Mixes station rows (view type 11102) with native ad rows (11101); model.AdItem entries become
 * ads, all others use the station layout.
 */
public class AdStationListAdapter extends RecyclerView.Adapter {

    /**
     * Rows currently shown; the constructor keeps the caller's list object itself, while setItems
     * swaps in a fresh copy.
     */
    private List items;
    /**
     * Second copy filled by setItems alongside items; it stays null until setItems is first
     * called.
     */
    private List allItems;
    /**
     * Optional, like itemClickListener below; onClick checks each for null, so a tap with no
     * listener set does nothing.
     */
    private OnButtonClickListener buttonClickListener;
    private OnItemClickListener itemClickListener;

    /**
     * Does not call notifyDataSetChanged, and the list must be non-null because getItemCount calls
     * size() on it.
     */
    public AdStationListAdapter(List items) {
        this.items = items;
    }

    // Joins the distinct non-empty tag values with ", " (Set.toString() without its brackets).
    private String buildTags(model.Station item) {
        // LinkedHashSet drops duplicates and keeps first-seen order: primary "Pop", secondary
        // "Pop", subtitle "Jazz" gives "[Pop, Jazz]" and then "Pop, Jazz".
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
        // An empty set would print as "[]" and trim to "" anyway; this return only skips that
        // work.
        if(tags.isEmpty()) {
            return "";
        }
        final String bracketed = tags.toString();
        // Cuts off the first and last characters, the brackets; a comma inside a tag value is
        // kept, so the text can't be split back into tags on commas.
        return bracketed.substring(1, bracketed.length() - 1);
    }

    /**
     * Copies the entries into new lists, so later edits to the caller's list no longer reach the
     * adapter; every row is redrawn because no finer change is reported.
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
        // Example: [Station, AdItem, Station] gives 11102, 11101, 11102; any other class, and
        // null, counts as a station row.
        return (items.get(position) instanceof model.AdItem) ? 11101 : 11102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows and entries that are not model.Station are skipped; the instanceof test keeps
        // the cast below from throwing.
        if (getItemViewType(position) == 11102 && items.get(position) instanceof model.Station) {
            final model.Station item = (model.Station) items.get(position);
            final StationViewHolder stationHolder = (StationViewHolder) holder;
            if (item != null) {
                stationHolder.titleText.setText(item.getName());
                stationHolder.tagsText.setText(buildTags(item));
                // The subtitle is also part of the tags text from buildTags, so it can appear in
                // both views.
                stationHolder.subtitleText.setText(item.getSubtitle());
                // Setting the placeholder here also clears a recycled row that showed another
                // station's logo.
                if(TextUtils.isEmpty(item.getImageUrl())) {
                    stationHolder.logoImage.setImageResource(R.drawable.ic_empty_logo_square_200dp);
                } else {
                    ImageLoader.getInstance().load(item.getImageUrl(), R.drawable.ic_empty_logo_square_200dp, stationHolder.logoImage);
                }
                // Any exception inside is swallowed, leaving the button as the recycled holder
                // last drew it; the tag below is still set.
                try {
                    if(AppApplication.getInstance().getApplicationContext() != null) {
                        // Only the icon follows favorite state; the tint follows theme alone,
                        // white when dark and dark gray otherwise.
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
                // The button listener receives this view, so it can read the bound station back
                // through getTag() rather than by position.
                stationHolder.favoriteButton.setTag(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 11101 gets the ad layout; every other type, 11102 included, gets the station layout.
        if (viewType == 11101) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
            return new StationViewHolder(view);
        }
    }

    /**
     * The ad is requested in the constructor, so each created holder loads one ad and keeps it
     * when RecyclerView reuses the holder for another ad position.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        TemplateView adView;
        public AdViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.my_native_ad_in_recycler);
            if(AppApplication.getInstance().getApplicationContext() != null) {
                // No request is made unless isAutoPlayEnabled() returns true; the template then
                // stays as inflated.
                if (AppApplication.getInstance().isAutoPlayEnabled()) {
                    try {
                        final AdLoader adLoader = new AdLoader.Builder(AppApplication.getInstance().getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        adView.setNativeAd(nativeAd);
                                    }
                                }).withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        try {
                                            if (adView != null) {
                                                // Hiding collapses the row, and since
                                                // onBindViewHolder never resets visibility, later ad
                                                // positions that reuse this holder stay hidden too.
                                                adView.setVisibility(View.GONE);
                                            }
                                        } catch(Exception ignored) {

                                        }
                                    }
                                }).build();
                        // Written before loadAd is called, so it marks the request being sent, not
                        // a finished load.
                        Log.e("NativeAds", "Loaded");
                        adLoader.loadAd(new AdRequest.Builder().build());
                    } catch(Exception ignored) {
                        // Reached when building or starting the request throws; the row then keeps
                        // the inflated template with no ad.
                        Log.e("NativeAds", "Not Loaded Context");
                    }
                }
            }
        }
    }

    /**
     * Both the whole row and the favorite button use this one onClick, which tells them apart by
     * view id.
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
                    // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while an update is
                    // pending, so listeners should check it before indexing.
                    buttonClickListener.onButtonClick(v, getAdapterPosition());
                }
            } else {
                if (itemClickListener != null) {
                    // This listener's method is onStationClick, unlike the other adapters, so a
                    // class cannot serve both interfaces with one method.
                    itemClickListener.onStationClick(v, getAdapterPosition());
                }
            }
        }
    }
    
    /**
     * Called only for taps on the favorite button of a station row.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onStationClick(View view, int position);
    }
}
