/*
 * Shows the stations of one genre in a paged vertical list, and plays or favorites the station the
 * user taps. onCreate builds the shared list and adapter, then asks for the first page of the
 * genre held by the hosting GenreStationsActivity. onActivityCreated wires the adapter, the click
 * listeners and a scroll listener that asks for the next page whenever the list reaches its bottom
 * edge. loadFirstPage replaces the list and resets the cache through saveStations, while
 * loadNextPage appends to both; both parse the same JSON fields and adopt the server's page
 * number. A tap on a row hands the list and position to PlaybackQueue before starting playback and
 * opening PlayerActivity.
 */
package com.zensarel.fmradiostations.ui.fragments;

import utils.NetworkUtils;
import utils.CacheManager;
import playback.PlaybackQueue;
import model.Station;
import base.BaseActivity;
import app.api.GenreStationsRequest;
import adapters.SimpleStationListAdapter;
import app.ui.dialog.OptionsDialogFragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.GenreStationsActivity;
import com.zensarel.fmradiostations.ui.activities.MainActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own row, favorite-button and retry-view listener. setRetainInstance in onCreate
 * keeps one instance across configuration changes, so the list, adapter, page and request object
 * survive while the views are inflated again.
 */
public class GenreStationsFragment extends Fragment implements SimpleStationListAdapter.OnButtonClickListener, SimpleStationListAdapter.OnItemClickListener, View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView stationList;
    private LinearLayout retryLayout;
    private LinearLayout loadingLayout;
    private ImageView messageImage;
    private TextView messageText;
    /**
     * Holds the most recent request object built by either loader. onActivityCreated reads null as
     * meaning that no request was made yet.
     */
    private GenreStationsRequest stationLoader;
    /**
     * Each first-page onStart creates a new dialog here. onSuccess, onFailure and onDestroy
     * dismiss whichever one the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private SimpleStationListAdapter stationAdapter;
    /**
     * Raw list shared by reference with the adapter and, on playback, with the queue. It is
     * created in onCreate and replaced by a new list when the first page loads.
     */
    private List stations;
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent with the next request. After each successful response it is overwritten by
     * the server's "curentpage" value, so the scroll listener's increment only matters until that
     * reply comes in. A failed next-page request takes the increment back.
     */
    private int page = 1;

    /**
     * Asks for page `page` of the current genre and appends the stations it returns; the scroll
     * listener has already incremented page. loadingLayout doubles as the busy flag: it is visible
     * from onStart until a reply arrives, and the scroll listener sends no new request while it
     * shows. The host must be a GenreStationsActivity, or the cast throws.
     */
    private void loadNextPage() {
        String genreName = ((GenreStationsActivity) getActivity()).getGenre().getGenreName();

        stationLoader = new GenreStationsRequest(genreName, page, new GenreStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                // When the fragment is detached the spinner is not shown, but the request still
                // goes ahead.
                if (isAdded()) {
                    loadingLayout.setVisibility(LinearLayout.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                // Only the inline spinner is hidden here. The retry view is not shown on failure,
                // so the stations already loaded stay visible. The page goes back, so the next
                // scroll asks for the failed page again.
                page = page - 1;
                loadingLayout.setVisibility(LinearLayout.GONE);
            }

            @Override
            public void onSuccess(String result) {
                loadingLayout.setVisibility(LinearLayout.GONE);
                // A null or empty reply hides the whole list behind the retry view, even when
                // earlier pages are already on screen.
                if (result == null || result.length() == 0) {
                    // The cloud image and failure text are set only when the network is up. When
                    // offline, the retry view keeps whatever message it already had.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        stationList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                        messageImage.setImageResource(R.drawable.ic_mostly_cloudy);
                        messageText.setText(getString(R.string.loading_failed));
                    } else {
                        stationList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                } else {
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        // getInt throws JSONException when "success" is missing or not a number.
                        // The catch below only logs it, so the list stays as it was.
                        int success = jsonResponse.getInt("success");
                        if (success == 1) {
                            // The page is adopted before "data" is checked. For example, a reply
                            // with curentpage 3 and no data still sets page to 3, and the next
                            // bottom hit asks for 4.
                            page = jsonResponse.getInt("curentpage");
                            if (jsonResponse.has("data")) {
                                JSONArray stationsArray = jsonResponse.getJSONArray("data");
                                // An empty "data" stationsArray ends paging without changing the UI. Any
                                // later scroll to the bottom increments the page and requests
                                // again.
                                if (stationsArray.length() > 0) {
                                    List items = new ArrayList();
                                    for (int i = 0; i < stationsArray.length(); i++) {
                                        // getString throws on any missing key. One bad entry
                                        // therefore aborts the whole page: none of its stations
                                        // are cached or shown, and the page number was already
                                        // updated.
                                        JSONObject stationJson = stationsArray.getJSONObject(i);
                                        Station station = new Station();
                                        station.setId(stationJson.getString("st_id"));
                                        station.setName(stationJson.getString("name"));
                                        station.setImage(stationJson.getString("image"));
                                        station.setGenre(stationJson.getString("genre"));
                                        station.setRegion(stationJson.getString("region"));
                                        station.setLink(stationJson.getString("st_link"));
                                        station.setCountry(stationJson.getString("country_name"));
                                        items.add(station);
                                    }

                                    // store all loaded streams in cache
                                    CacheManager.getInstance().appendStations(items);

                                    // Appends in place to the list that the adapter already holds,
                                    // then passes that same reference to setItems. Stations that
                                    // repeat across pages are added again.
                                    stations.addAll(items);
                                    if (stationAdapter != null) {
                                        stationAdapter.setItems(stations);
                                    }
                                    stationList.setVisibility(RecyclerView.VISIBLE);
                                    retryLayout.setVisibility(LinearLayout.GONE);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for page `page`, which is 1 on the first call and after a retry. A non-empty reply
     * replaces stations with a new list, overwrites the cache and hands the new list to the
     * adapter. Unlike loadNextPage, it shows a modal ProgressDialog instead of the inline spinner.
     */
    private void loadFirstPage() {
        String genreName = ((GenreStationsActivity) getActivity()).getGenre().getGenreName();

        stationLoader = new GenreStationsRequest(genreName, page, new GenreStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                if (isAdded()) {
                    // A new dialog on every call; only the latest one stays reachable through the
                    // field.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                    if (stationLoader != null) {
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returning false leaves the Back key to the dialog's default
                            // handling.
                            return false;
                        }
                    });
                    // Touches outside the dialog do not close it. This setting has no effect on
                    // Back.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // A failure shows the retry view but does not hide the list or change the
                    // message.
                    retryLayout.setVisibility(LinearLayout.VISIBLE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The dialog is closed before parsing, so it also goes away when the reply is
                    // empty or malformed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (result == null || result.length() == 0) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        stationList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                        messageImage.setImageResource(R.drawable.ic_mostly_cloudy);
                        messageText.setText(getString(R.string.loading_failed));
                    } else {
                        stationList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                } else {
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        int success = jsonResponse.getInt("success");
                        // Unlike in loadNextPage, the page is read before "success" is checked, so
                        // a reply with success 0 but a curentpage value still updates page.
                        page = jsonResponse.getInt("curentpage");
                        if (success == 1) {
                            if (jsonResponse.has("data")) {
                                JSONArray stationsArray = jsonResponse.getJSONArray("data");
                                if (stationsArray.length() > 0) {
                                    // A new list stationJson replaces the old one here. The adapter
                                    // still holds the list from onCreate until setItems is called
                                    // just below.
                                    stations = new ArrayList();
                                    for (int i = 0; i < stationsArray.length(); i++) {
                                        JSONObject stationJson = stationsArray.getJSONObject(i);
                                        Station station = new Station();
                                        station.setId(stationJson.getString("st_id"));
                                        station.setName(stationJson.getString("name"));
                                        station.setImage(stationJson.getString("image"));
                                        station.setGenre(stationJson.getString("genre"));
                                        station.setRegion(stationJson.getString("region"));
                                        station.setLink(stationJson.getString("st_link"));
                                        station.setCountry(stationJson.getString("country_name"));
                                        stations.add(station);
                                    }

                                    // store all loaded streams in cache
                                    CacheManager.getInstance().saveStations(stations);

                                    if (stationAdapter != null) {
                                        stationAdapter.setItems(stations);
                                    }
                                    stationList.setVisibility(RecyclerView.VISIBLE);
                                    retryLayout.setVisibility(LinearLayout.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error shows the retry view, but the list's visibility is left as
                        // it was.
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Plays only when the network is up and the BaseActivity host's canStartPlayback allows it.
     * The current station, the queue and the index are all set before play() is sent. After that
     * an interstitial is requested and PlayerActivity is opened. Any exception along the way is
     * logged, and nothing more happens.
     */
    private void playStation(final Station station, final int position) {
        try {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (((BaseActivity) getActivity()).canStartPlayback()) {
                    AppApplication.getInstance().setCurrentStation(station);
                    // position indexes into stations, the same list the adapter draws its rows
                    // from, so queue index and tapped row match.
                    PlaybackQueue.getInstance().setQueue(stations);
                    PlaybackQueue.getInstance().setCurrentIndex(position);
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Genre Country/" + station.getName());
                    AppApplication.getInstance().showInterstitialAd(getActivity());
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens only while the fragment is added. stationAdapter must already exist,
        // because onCreate creates it before this runs.
        if (isAdded()) {
            ((GenreStationsActivity) getActivity()).setupToolbar(toolbar);
            // The fragment is retained but its views are not, so the new RecyclerView gets a new
            // layout manager and the same adapter each time.
            layoutManager = new LinearLayoutManager(getActivity());
            stationList.setLayoutManager(layoutManager);
            stationList.setAdapter(stationAdapter);
            stationAdapter.setOnButtonClickListener(this);
            stationAdapter.setOnItemClickListener(this);
            stationList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on a scroll-state change at the bottom edge, including idle, unless a
                    // page is still loading, so one gesture asks for one page.
                    if (!recyclerView.canScrollVertically(1) && loadingLayout.getVisibility() != LinearLayout.VISIBLE) { // 1 indicates down, -1 indicates up
                        // bottom reached
                        page = page + 1;
                        GenreStationsActivity activity = (GenreStationsActivity) getActivity();
                        // With a null genre no request is sent, yet page has already gone up by
                        // one. Each such bottom hit moves page one higher.
                        if (activity.getGenre() != null) {
                            loadNextPage();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Offline before anything was requested: the retry view shows instead of the list.
            if (stationLoader == null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                retryLayout.setVisibility(LinearLayout.VISIBLE);
                stationList.setVisibility(RecyclerView.GONE);
            }
        }
    }

    /**
     * Runs once per retained instance, so the first-page request is not repeated on rotation. It
     * creates the list and adapter that onActivityCreated attaches later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRetainInstance(true);

            setHasOptionsMenu(true);

            stations = new ArrayList();
            stationAdapter = new SimpleStationListAdapter(stations);

            // When offline, no request is made here, and onActivityCreated shows the retry view
            // instead.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (((GenreStationsActivity) getActivity()).getGenre() != null) {
                    loadFirstPage();
                }
            }
        } catch ( Exception ex ) {
            // Any exception, such as a host that is not a GenreStationsActivity, opens
            // MainActivity and finishes this activity and those below it with the same affinity.
            ex.printStackTrace();
            startActivity(new Intent(getActivity(), MainActivity.class));
            androidx.core.app.ActivityCompat.finishAffinity(getActivity());
        }
    }

    /**
     * Fragment UI content creation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained fragment outlives its views, so every call looks the views up again and the
        // fields point at the newest hierarchy.
        View view = inflater.inflate(R.layout.fragment_station_list, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        stationList = view.findViewById(R.id.station_list);
        retryLayout = view.findViewById(R.id.retry_layout);
        messageImage = view.findViewById(R.id.message_image);
        messageText = view.findViewById(R.id.message_text);
        loadingLayout = view.findViewById(R.id.loading_layout);

        // Taps on the retry view go to onClick below.
        retryLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a first-page dialog that is still open when the fragment is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For every item, including the three handled here, the method returns whatever the
        // superclass returns.
        switch (item.getItemId()) {
            case (R.id.action_clear_favorite):
                try {
                    // Clearing favorites here does not refresh the list. Only onButtonClick calls
                    // notifyDataSetChanged.
                    AppApplication.getInstance().clearFavorites();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case (R.id.action_search):
                startActivity(new Intent(getActivity(), SearchStationActivity.class));
                break;
            case (R.id.action_options):
                OptionsDialogFragment optionsDialog = new OptionsDialogFragment();
                // Shows the options dialog using the fragment manager returned by
                // getChildFragmentManager().
                optionsDialog.show(getChildFragmentManager(), optionsDialog.getTag());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemClick(View v, int position) {
        // -1 stands for a position with no row. The size check then rules out positions past the
        // end of the current list.
        if (position != -1) {
            if (stations.size() > position) {
                // The list is raw, so any entry that is not a Station is ignored.
                if (stations.get(position) instanceof Station) {
                    Station station = (Station) stations.get(position);
                    if (station != null) {
                        playStation(station, position);
                    }
                }
            }
        }
    }

    @Override
    public void onButtonClick(View v, int position) {
        if (position != -1) {
            if (stations.size() > position) {
                if (stations.get(position) instanceof Station) {
                    Station station = (Station) stations.get(position);
                    if (station != null) {
                        try {
                            // Toggles the favorite: the station is removed if it is already a
                            // favorite, and added otherwise.
                            if (AppApplication.getInstance().isFavorite(station)) {
                                AppApplication.getInstance().removeFavorite(station);
                            } else {
                                AppApplication.getInstance().addToFavorite(station);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Redraws every row so the favorite state shows. This runs even when the
                        // favorite call threw.
                        stationAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry_layout) {
            if (!isAdded()) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                retryLayout.setVisibility(LinearLayout.GONE);
                // A retry always starts again from page 1, and a successful reply replaces the
                // list.
                page = 1;
                if (isAdded()) {
                    loadFirstPage();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
