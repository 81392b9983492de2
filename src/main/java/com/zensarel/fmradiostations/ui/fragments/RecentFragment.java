/*
 * Lists recently played stations read from RadioDao and shows an empty-state text instead when
 * there are none. From the list the user can play a row, toggle a row's favorite, or clear the
 * history after a confirmation dialog. loadRecentStations replaces the stations list with a fresh
 * read, and setupRecyclerView creates the adapter once and afterwards only notifies it. A
 * broadcast receiver registered in onActivityCreated reloads the list when the ADDED_TO_RECENT
 * action arrives, and setUserVisibleHint loads it on first visibility. Tapping a row passes the
 * list and position to PlaybackQueue, starts playback and opens PlayerActivity.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.radio.RadioDao;
import model.AdItem;
import model.Station;
import base.BaseActivity;
import playback.PlaybackQueue;
import utils.ImageLoader;
import utils.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentFragment extends Fragment implements View.OnClickListener{

    private TextView emptyText;
    private RecyclerView recyclerView;
    private RadioDao historyDb;
    /**
     * Raw list that can hold both Station and AdItem entries. It is replaced, not mutated, on each
     * reload, except for clear(), which empties it in place after a successful database clear.
     */
    private List stations;
    private RecentAdapter adapter;
    private RecentFragment.RecentReceiver recentReceiver;
    private Station selectedStation;

    /**
     * Position -1 is RecyclerView's NO_POSITION, which getChildAdapterPosition returns for a view
     * that is not bound. That value and ad entries are ignored.
     */
    private void playStation(int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (position == -1)
                return;
            if (!(stations.get(position) instanceof Station))
                return;
            try {
                selectedStation = null;
                selectedStation = (Station) stations.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedStation == null) return;
            // Taps made before the BaseActivity is ready do nothing, with no message.
            if (((BaseActivity) getActivity()).isReady()) {
                // The current station, queue list and position are set before play() is sent, so
                // they are already in place when the transport command runs.
                AppApplication.getInstance().setCurrentStation(selectedStation);
                PlaybackQueue.getInstance().setStations(stations);
                PlaybackQueue.getInstance().setPosition(position);
                AppApplication.getInstance().loadAdEveryThirdPlay(getActivity(), "ca-app-pub-0000000000000000/0000000000");
                MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Recent");
                startActivity(new Intent(getActivity(), PlayerActivity.class));
            }
        } else {
            // Offline taps only show a toast. They don't change the current station or the queue.
            Toast.makeText(getActivity(), getString(2131951970),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early when the views are not inflated yet or the fragment is detached, so callers
     * may call it at any point in the lifecycle. The layout manager and adapter are attached only
     * when absent.
     */
    private void setupRecyclerView(){

        if (emptyText == null || recyclerView == null || !isAdded())
            return;

        if (adapter == null)
            adapter = new RecentAdapter();
        else
            adapter.notifyDataSetChanged();
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);

        // Runs after every load so the empty text and the list never show at the same time.
        updateEmptyState();
    }

    /**
     * Skipped until onCreateView has run. The new list is filled from getRecentList, and
     * setupRecyclerView redraws it; the adapter picks it up because it reads the stations field on
     * every call.
     */
    private void loadRecentStations(){
        if (recyclerView != null){
            stations = new ArrayList();
            if(historyDb==null)
                historyDb = new RadioDao(getActivity());
            historyDb.openWritableDatabase();
            stations.addAll(historyDb.getRecentList());
            setupRecyclerView();
        }
    }

    /**
     * With zero stations the empty text is shown and the list hidden, and the reverse otherwise.
     * Visibility is set only when it differs from the wanted value.
     */
    private void updateEmptyState() {
        try {
            if (stations.size() > 0) {
                if (emptyText.getVisibility() == View.VISIBLE)
                    emptyText.setVisibility(View.GONE);
                if (recyclerView.getVisibility() != View.VISIBLE)
                    recyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (emptyText.getVisibility() != View.VISIBLE)
                    emptyText.setVisibility(View.VISIBLE);
                if (recyclerView.getVisibility() == View.VISIBLE)
                    recyclerView.setVisibility(View.GONE);
            }
        }
        catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{

            if(isAdded()) {
                if (historyDb == null)
                    historyDb = new RadioDao(getActivity());
                // The list loads only when getUserVisibleHint() is true. Otherwise it loads later
                // through setUserVisibleHint when the fragment becomes visible.
                if (getUserVisibleHint())
                    loadRecentStations();

                // The receiver is registered on the activity, so it keeps receiving until
                // onDestroy unregisters it.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(RecentFragment.RecentReceiver.ACTION_ADDED);
                recentReceiver = new RecentReceiver();
                // On API 34 and later a runtime-registered receiver needs an export flag.
                // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    getActivity().registerReceiver(recentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                else
                    getActivity().registerReceiver(recentReceiver, intentFilter);
            }
        }catch (Exception e){}
    }

    /**
     * Starts with an empty list so getItemCount and the clear button work before the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(historyDb == null)
            historyDb = new RadioDao(getActivity());
        stations = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558488,container,false);
        emptyText = view.findViewById(R.id.recent_empty_text);
        recyclerView = view.findViewById(R.id.recent_list);
        view.findViewById(R.id.clear_recents_btn).setOnClickListener(this);
        return view;
    }

    /**
     * Unregisters the receiver that onActivityCreated registered. If it was never registered, the
     * exception is logged and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(recentReceiver);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only a change to visible does anything. If the adapter exists it is just notified, without
     * re-reading the database; otherwise the first load happens here. Calls made before the
     * fragment is attached are skipped by isAdded().
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if(visible)
            try {
                if(isAdded()) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    else
                        loadRecentStations();
                }
            }catch (Exception e){}
    }

    /**
     * Rebinds the rows without re-reading the database, which refreshes the relative times and
     * favorite icons.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if(isAdded()) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clearing asks for confirmation first, and an empty list returns without a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_recents_btn :
                try{
                    if(stations == null || stations.size() <= 0)
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    AlertDialog dialog = builder.setMessage(2131952010)
                            .setTitle(2131952011)
                            .setPositiveButton(2131952072, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The history table is cleared first. The in-memory list and
                                    // the views are emptied only if clearRecents returns true. The
                                    // dialog is dismissed in either case.
                                    historyDb.openWritableDatabase();
                                    if(historyDb.clearRecents()) {
                                        stations.clear();
                                        adapter.notifyDataSetChanged();
                                        updateEmptyState();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(2131951971, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }catch (Exception e){e.printStackTrace();}
                break;
        }
    }

    /**
     * Reads the fragment's stations field on every call, so a list swapped in by
     * loadRecentStations is used after the next notify.
     */
    private class RecentAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return stations.size();
        }

        @Override
        public int getItemViewType(int position) {

            // ad items and station rows use separate view types
            if (stations.get(position) instanceof AdItem)
                return 11101;
            else
                return 11102;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // NO_POSITION guard. Any binding failure is printed and leaves the row as it was.
            if (position == -1)
                return;
            try{
                int type = getItemViewType(position);

                // Only station rows are bound here. Ad rows keep the views they were inflated
                // with.
                if (type == 11102){

                    final Station station = (Station) stations.get(position);
                    StationViewHolder stationHolder = (StationViewHolder) holder;
                    if (station == null)
                        return;

                    stationHolder.titleText.setText(station.getTitle());
                    stationHolder.subtitleText.setText(station.getArtist());

                    // A timestamp of -1 skips the time label. Otherwise it shows the timestamp
                    // relative to now; a resolution of 0 ms lets spans under a minute appear, for
                    // example "5 minutes ago".
                    if (station.getTimestamp() != -1){
                        long now = Calendar.getInstance().getTimeInMillis();
                        CharSequence time = DateUtils.getRelativeTimeSpanString(station.getTimestamp(), now, 0L);
                        if(!TextUtils.isEmpty(time)) {
                            stationHolder.timeText.setText(time);
                            stationHolder.timeText.setVisibility(View.VISIBLE);
                        }
                        else
                            stationHolder.timeText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(station.getImageUrl()))
                        ImageLoader.getInstance().load(station.getImageUrl(), 2131231078, stationHolder.artwork);
                    else
                        stationHolder.artwork.setImageResource(2131231078);


                    // The note line is always hidden in this list.
                    stationHolder.extraText.setVisibility(View.GONE);
                    try {
                        // The drawable depends on whether the station is a favorite, and the tint
                        // depends on isDarkTheme. Any exception leaves the icon as it was.
                        if (AppApplication.getInstance().getApplicationContext() != null) {

                            if(AppApplication.getInstance().isFavorite(station)) {
                                stationHolder.favoriteButton.setImageResource(2131231072);
                                if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext()))
                                    stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), 2131100517));
                                else
                                    stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), 2131099791));
                            }
                            else {
                                stationHolder.favoriteButton.setImageResource(2131231074);
                                if (AppApplication.getInstance().isDarkTheme(AppApplication.getInstance().getApplicationContext()))
                                    stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), 2131100517));
                                else
                                    stationHolder.favoriteButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), 2131099791));
                            }
                        }
                    }catch (Exception e){}

                    stationHolder.favoriteButton.setTag(station);
                    // The position captured at bind time is read again when the button is tapped.
                    // After toggling the favorite, the whole list is notified so every row's icon
                    // is redrawn.
                    stationHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!(stations.get(position) instanceof Station))
                                return;
                            Station station = (Station)stations.get(position);

                            if (station == null)
                                return;

                            try {
                                if (AppApplication.getInstance().isFavorite(station))
                                    AppApplication.getInstance().removeFavorite(station);
                                else
                                    AppApplication.getInstance().addToFavorite(station);
                            }catch (Exception e){}
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }catch (Exception e){e.printStackTrace();}
        }
        /**
         * Ad rows are inflated with the activity's inflater, and station rows with the parent's
         * context.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 11101) {
                View adView = getActivity().getLayoutInflater().inflate(2131558448, parent, false);
                return (new AdViewHolder(adView));
            }

            else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(2131558500, parent, false);
                // The listener is attached once per created view. It looks up the adapter position
                // at tap time, so a recycled view plays whichever station it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        playStation(position);

                    }
                });
                return (new StationViewHolder(view));
            }
        }
    }

    /**
     * Registered only at runtime, from onActivityCreated. It reloads the list whenever the
     * ADDED_TO_RECENT action arrives.
     */
    public class RecentReceiver extends BroadcastReceiver {

        /**
         * Must match the action that a sender broadcasts when a station is added to the recent
         * list.
         */
        private static final String ACTION_ADDED = "com.zensarel.fmradiostations.ui.fragments.RecentFragment.ADDED_TO_RECENT";

        public RecentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent is ignored. Any action other than ACTION_ADDED falls through to the
            // default branch and does nothing.
            if (intent == null)
                return;
            switch (intent.getAction()) {
                case ACTION_ADDED :
                    loadRecentStations();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holds the container view found in the ad row layout.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;
        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_item_container);
        }
    }

    /**
     * Caches the row views once per created holder, so binding avoids repeated findViewById calls.
     */
    private static class StationViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText,subtitleText,extraText,timeText;
        private ImageView artwork;
        private ImageButton favoriteButton;

        public StationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.grid_text_title);
            subtitleText = itemView.findViewById(R.id.grid_text_subtitle);
            extraText = itemView.findViewById(R.id.grid_text_note);
            timeText = itemView.findViewById(R.id.grid_text_time);
            artwork = itemView.findViewById(R.id.grid_icon_image);
            favoriteButton = itemView.findViewById(R.id.grid_favorite_btn);
        }
    }
}
