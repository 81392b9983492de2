/*
 * Shows the stored favourite stations in a list and keeps that list in step with broadcasts that
 * announce additions and removals. The list is read from RadioDao when the fragment becomes
 * visible with no adapter yet. FavoriteReceiver, registered in onActivityCreated and unregistered
 * in onDestroy, feeds addStation and removeStation. Both edit the shared stations list that
 * StationAdapter reads directly, and updateVisibility then switches between the empty layout and
 * the list by that list's size. Tapping a row hands the whole list and the tapped index to
 * PlaybackQueue, starts playback through the media controller and opens the player screen, while a
 * row's heart button toggles the favourite through the application object.
 */
package app.ui.dialog;

import base.BaseActivity;
import model.AdItem;
import model.Station;
import playback.PlaybackQueue;
import app.radio.RadioDao;
import utils.ImageLoader;
import utils.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements View.OnClickListener {

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private StationAdapter adapter;
    private View rootView;
    private Station selectedStation;
    /**
     * Raw list shared with StationAdapter, which reads this field on every call, so each change
     * must be followed by an adapter notification or a new adapter; entries are checked with
     * instanceof Station before use, and onStart drops an AdItem found at index 0.
     */
    private List stations;
    /**
     * Opened before each read in addStation and loadFavorites and closed right after, rather than
     * held open.
     */
    private RadioDao favoritesDb;
    /**
     * Stays non-null once set, so the null check in onActivityCreated allows one registration per
     * fragment instance.
     */
    private FavoriteReceiver receiver;

    /**
     * Acts only on intents that carry a Station under the model extra; the action then chooses add
     * or remove, and any other action is ignored.
     */
    public class FavoriteReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            Station station = null;
            if (intent.hasExtra("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.FAVORITE_STATION_MODEL")) {
                station = (Station) intent.getSerializableExtra("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.FAVORITE_STATION_MODEL");
            }
            // Intents without the extra, or with a null value in it, stop here before the action
            // is read.
            if (station == null) return;
            switch (intent.getAction()) {
                case "com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.ADDED_TO_FAVORITE":
                    addStation(station);
                    break;
                case "com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.REMOVED_FROM_FAVORITE":
                    removeStation(station);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the list is empty it is seeded from the database, otherwise the broadcast station is
     * appended. For example, with an empty list and three stored favourites all three are copied
     * in, while with one stored favourite only the broadcast station is added. The adapter is then
     * refreshed, or created if none exists yet.
     */
    private void addStation(Station stationModel) {
        // stations stays null until loadFavorites runs, so a broadcast that arrives first creates
        // the list here.
        if (stations==null) stations = new ArrayList();
        if (favoritesDb==null) favoritesDb = new RadioDao(getActivity());
        if (stations.size()==0) {
            favoritesDb.openWritableDatabase();
            if (favoritesDb.getFavoritesCount()>1) {
                stations.addAll(favoritesDb.getFavorites());
            } else {
                stations.add(stationModel);
            }
            favoritesDb.close();
        } else {
            stations.add(stationModel);
        }
        if (stations.size()>0) {
            onListChanged();
        }
        updateVisibility();
        // With no adapter yet, setupAdapter creates one and attaches it; otherwise a full refresh
        // draws the appended row.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }
    }

    /**
     * Has no body, so the calls to it have no effect.
     */
    private void onListChanged() {
    }

    /**
     * Replaces the list with the stored favourites; favoritesDb must already be set, as onCreate does.
     */
    private void loadFavorites() {
        favoritesDb.openWritableDatabase();
        // The adapter reads this field rather than a copy, so the new reference is what it shows
        // once it is attached below.
        stations = new ArrayList();
        stations.addAll(favoritesDb.getFavorites());
        favoritesDb.close();
        // An empty result leaves adapter null, so the next visible hint calls loadFavorites again.
        if (stations!=null && stations.size()>0) {
            onListChanged();
            adapter = new StationAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            updateVisibility();
        }
    }

    /**
     * position comes from getChildAdapterPosition, which gives -1 (RecyclerView.NO_POSITION) for a
     * view that is no longer bound to an item.
     */
    private void playStation(int position) {
        if (position==-1) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (stations.get(position) instanceof Station) {
                try {
                    selectedStation = (Station) stations.get(position);
                    // Playback starts only when the host activity reports its service bound;
                    // otherwise the tap does nothing.
                    if (((BaseActivity)getActivity()).isServiceBound()) {
                        AppApplication.getInstance().setCurrentStation(selectedStation);
                        // The queue gets the whole favourites list and the tapped index, so a tap
                        // on row 2 of five favourites queues all five at index 2.
                        PlaybackQueue.getInstance().setQueue(stations);
                        PlaybackQueue.getInstance().setIndex(position);
                        AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Favourite");
                        // Playback is requested only after the current station and the queue are
                        // set.
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        startActivity(new Intent(getActivity(), PlayerActivity.class));
                    }
                } catch (Exception e) {
                    // Any failure in this sequence, including a host that is not a BaseActivity,
                    // clears the selection.
                    selectedStation = null;
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_connection_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches on station id with TextUtils.equals, so two null ids also match; only the first
     * match is removed, and it goes through the adapter so that the removal is announced to the
     * RecyclerView.
     */
    private void removeStation(Station stationModel) {
        if (stations!=null) {
            if (stations.size()>0) {
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i) instanceof Station) {
                        Station model = (Station) stations.get(i);
                        if (TextUtils.equals(stationModel.getStId(), model.getStId())) {
                            adapter.removeItem(i);
                            break;
                        }
                    }
                }
            }
            if (stations.size()==1) {
                onListEmptied();
            }
            updateVisibility();
        }
    }

    /**
     * Has no body, so the call to it has no effect.
     */
    private void onListEmptied() {
    }

    /**
     * Does nothing before onCreateView has set recyclerView or while the fragment is not added;
     * the layout manager check keeps the one onCreateView already installed.
     */
    private void setupAdapter() {
        if (recyclerView != null && isAdded()) {
            if (adapter==null) adapter = new StationAdapter();
            updateVisibility();
            if (recyclerView.getLayoutManager()==null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * While stations or the views are still null the exception is caught and the visibility is
     * left as it was.
     */
    private void updateVisibility() {
        try {
            if (stations.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the favourite receiver once the fragment is added, only once per fragment as
     * onDestroy unregisters just the one; the flag form is used from API 34, which requires it
     * for runtime receivers.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (isAdded() && receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.ADDED_TO_FAVORITE");
                filter.addAction("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.REMOVED_FROM_FAVORITE");
                receiver = new FavoriteReceiver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
                    getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(receiver, filter);
                }
            }
        } catch (Exception e) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment add the menu_main items and receive onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (favoritesDb==null) favoritesDb = new RadioDao(getActivity());
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * Only looks up the views; the data and the adapter come later, from setUserVisibleHint or
     * from a broadcast.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        emptyView = rootView.findViewById(R.id.empty_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters on the same activity that registered the receiver; the catch covers a
            // receiver that was never registered.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.share_action) {
            try {
                AppApplication.getInstance().shareApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId()==R.id.search_action) {
            startActivity(new Intent(getActivity(), SearchStationActivity.class));
        } else if (item.getItemId()==R.id.options_action) {
            OptionsDialogFragment optionsFragment = new OptionsDialogFragment();
            optionsFragment.show(getChildFragmentManager(), optionsFragment.getTag());
        }
        // Handled items still fall through to the super call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Main load trigger: the first showing while added, with no adapter yet, reads the database,
     * and later showings only redraw the rows, which queries isFavorite again for each row's icon.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isAdded() && isVisibleToUser) {
                if (adapter!=null) {
                    adapter.notifyDataSetChanged();
                } else {
                    loadFavorites();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onStart() {
        super.onStart();
        // adapter is only ever set after stations exists, so a non-null adapter means the size
        // call here is safe.
        if (adapter!=null && stations.size()>0) {
            if (stations.get(0) instanceof AdItem) {
                // Removed through the adapter so the removal is announced to the RecyclerView.
                adapter.removeItem(0);
                onListChanged();
            }
        }
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onClick(View v) {
        if (v.getId()==R.id.try_again_layout) {
            if (!isAdded()) {
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                // Reloads from the database only when the list is null or empty; otherwise the
                // existing rows are just shown again.
                if (stations==null || stations.size()==0) loadFavorites();
            }
        }
    }

    /**
     * Every callback reads the fragment's stations field, so the adapter shows whatever list that
     * field holds at that moment.
     */
    private class StationAdapter extends RecyclerView.Adapter {

        public StationAdapter() {
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_station_favorite, parent, false);
                // The listener is set once per created view and looks up the position at click
                // time, so a recycled view or a shifted row still maps to its current item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        playStation(position);
                    }
                });
            return new StationViewHolder(itemView);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position==-1) {
                return;
            }
            try {
                // Rows that are not a Station, such as an AdItem, are left unbound, and a recycled
                // holder then keeps its earlier content.
                if (getItemViewType(position)==11102 &&
                        (stations.get(position) instanceof Station)) {
                    Station station = (Station) stations.get(position);
                    StationViewHolder stationHolder = (StationViewHolder) holder;
                    if (station != null) {
                        stationHolder.titleText.setText(station.getName());
                        stationHolder.subtitleText.setText(station.getGenre());
                        if (!TextUtils.isEmpty(station.getRegion())) {
                            stationHolder.regionText.setText(station.getRegion());
                        } else {
                            // Cleared explicitly so that a recycled row does not keep the region
                            // of the station it showed before.
                            stationHolder.regionText.setText("");
                        }
                        if (TextUtils.isEmpty(station.getImage())) {
                            stationHolder.imageView.setImageResource(R.drawable.image_placeholder);
                        } else {
                            ImageLoader.getInstance().load(station.getImage(), R.drawable.image_placeholder, stationHolder.imageView);
                        }
                        try {
                            if (AppApplication.getInstance().getApplicationContext()!=null) {
                                // Both branches use the same theme-dependent tint, so only the
                                // icon tells a favourite apart from a non-favourite.
                                if (AppApplication.getInstance().isFavorite(station)) {
                                    stationHolder.favoriteButton.setImageResource(R.drawable.ic_fav_filled);
                                    if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext())) {
                                        stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.tintFavoriteMat));
                                    } else {
                                        stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.tintFavorite));
                                    }
                                } else {
                                    stationHolder.favoriteButton.setImageResource(R.drawable.ic_fav_empty);
                                    if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext())) {
                                        stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.tintFavoriteMat));
                                    } else {
                                        stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.tintFavorite));
                                    }
                                }
                            }
                        } catch (Exception e) { }
                        // The station captured here is the one bound now; the toggle only changes
                        // the application's favourites, and this list is not edited here.
                        stationHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                try {
                                    if (AppApplication.getInstance().isFavorite(station)) {
                                        AppApplication.getInstance().removeFavorite(station);
                                    } else {
                                        AppApplication.getInstance().addToFavorite(station);
                                    }
                                } catch (Exception e) { }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // every row uses the same station view type
        @Override public int getItemViewType(int position) {
            // The view-type check in onBindViewHolder therefore always passes.
            return 11102;
        }

        @Override public int getItemCount() {
            return stations.size();
        }

        public Object removeItem(int position) {
            // The item leaves the shared list before the notification, so getItemCount already
            // reflects the removal when RecyclerView reacts.
            Object item = stations.remove(position);
            notifyItemRemoved(position);
            return item;
        }
    }

    /**
     * Finds the row views once, so binding does not search the view tree each time.
     */
    private static class StationViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleText, subtitleText;
        private TextView regionText;
        private ImageButton favoriteButton;

        public StationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            regionText = itemView.findViewById(R.id.region_text);
            imageView = itemView.findViewById(R.id.image_view);
            favoriteButton = itemView.findViewById(R.id.favorite_button);
        }
    }
}
