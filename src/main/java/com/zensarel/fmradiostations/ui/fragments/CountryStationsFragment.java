/*
 * Shows a country's radio stations in a paged list, with a "Popular" tab and one tab per state
 * name the server sends. loadStationsWithTabs fetches page currentPage for the selected tab behind
 * a progress dialog and replaces the list. loadStations runs when the list is scrolled to the
 * bottom and appends the next page. Both parse the same JSON station fields, store the result
 * through CacheManager and hand the shared stations list to the adapter. onCreate may start the
 * first request, onCreateView builds the views and the "Popular" tab, and onActivityCreated wires
 * the adapter and the scroll listener. A row tap starts playback through PlaybackQueue, and a
 * row's button toggles a favourite.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.api.StateStationsRequest;

import utils.NetworkUtils;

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

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.CountryStationsActivity;
import com.zensarel.fmradiostations.ui.activities.MainActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import adapters.SimpleStationListAdapter;

import app.ui.dialog.OptionsDialogFragment;

import playback.PlaybackQueue;

import utils.CacheManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for a row's button, a row tap and a tap on the error layout, so the
 * adapter and errorLayout report back to the methods below.
 */
public class CountryStationsFragment extends Fragment implements SimpleStationListAdapter.OnButtonClickListener,
        SimpleStationListAdapter.OnItemClickListener, View.OnClickListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SimpleStationListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View rootView;
    /**
     * 1-based page number sent with each request. Scrolling raises it, a tab change or a retry
     * sets it back to 1, and a successful response overwrites it with its "curentpage" value.
     */
    private int currentPage = 1;
    /**
     * Stays null until the first request is built; onActivityCreated reads null as "nothing has
     * been asked for yet".
     */
    private StateStationsRequest stationLoader;
    /**
     * The list the adapter is built around in onCreate. loadStations appends to whatever list this
     * holds, while loadStationsWithTabs points it at a new list and passes that list to the
     * adapter.
     */
    private List<model.Station> stations;
    private LinearLayout loadingLayout;
    private ProgressDialog progressDialog;
    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView errorImage;
    private TabLayout tabLayout;
    /**
     * Holds the last "state_data" array received; it is only read inside the response handler that
     * sets it.
     */
    private JSONArray stateData;
    /**
     * Text of the selected tab, sent as the filter with each request; null is turned into an empty
     * string before use.
     */
    public String selectedTabTitle;

    /**
     * Orders stations by name, descending and case-folded with toUpperCase, so "XYZ" comes before
     * "abc". A pair that is not two Stations compares as 1.
     */
    private static Comparator nameReverseComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof model.Station && o2 instanceof model.Station) {
                model.Station station1 = (model.Station) o1;
                model.Station station2 = (model.Station) o2;

                return station2.getName().toUpperCase().compareTo(station1.getName().toUpperCase());
            }
            return 1;
        }
    };
    /**
     * Like nameReverseComparator, but on the country name. Any exception thrown while comparing is
     * printed, and the pair then compares as 1.
     */
    private static Comparator countryReverseComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            try {
                if (o1 instanceof model.Station && o2 instanceof model.Station) {
                    model.Station station1 = (model.Station) o1;
                    model.Station station2 = (model.Station) o2;

                    return station2.getCountryName().toUpperCase().compareTo(station1.getCountryName().toUpperCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }
    };

    /**
     * Ascending by upper-cased name, so "abc" comes before "XYZ". A pair that is not two Stations
     * compares as 1.
     */
    private static Comparator nameComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof model.Station && o2 instanceof model.Station) {
                model.Station station1 = (model.Station) o1;
                model.Station station2 = (model.Station) o2;

                return station1.getName().toUpperCase().compareTo(station2.getName().toUpperCase());
            }
            return 1;
        }
    };

    /**
     * Runs after onCreateView, so toolbar, recyclerView and the lookup views already exist here.
     * The cast means the host has to be a CountryStationsActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {
            ((CountryStationsActivity) getActivity()).setupToolbar(toolbar);

            // A LinearLayoutManager built from a context alone lays rows out in one vertical
            // column, which is the direction canScrollVertically checks below.
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Both row callbacks come back to this fragment, where the row's position is checked
            // against stations.
            adapter.setOnButtonClickListener(this);
            adapter.setOnItemClickListener(this);

            // Loads the next page once the list can no longer scroll down, unless a page is still
            // loading. The page number goes up before the request is made. Nothing is loaded when
            // the activity has no station model.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false only at the bottom edge. The visible
                    // loadingLayout, set by loadStations' onStart, serves as the "request in
                    // flight" flag. Example: page 1 is shown and the user reaches the end, so
                    // currentPage becomes 2.
                    if (!recyclerView.canScrollVertically(1) && loadingLayout.getVisibility() != View.VISIBLE) {
                        // This increment is only a guess at the next page. A successful response
                        // replaces it with the server's own page number, and a failure takes it back.
                        currentPage++;
                        if (((CountryStationsActivity) getActivity()).getCountry() != null)
                            loadStations();
                    }
                }

                // Adds nothing to the base behaviour; all paging is decided in
                // onScrollStateChanged.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // Offline before anything was requested: the error layout shows, and a tap on it
            // retries.
            if (stationLoader == null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the page in currentPage for the selected tab to the existing list. The in-list
     * loadingLayout is shown instead of a dialog, so the rows stay usable while it loads.
     */
    private void loadStations() {
        String selectedCountryCode = ((CountryStationsActivity) getActivity()).getCountry().getCode();

        // The request is always given a string, so a list opened before any tab was selected asks
        // with an empty filter.
        if (selectedTabTitle == null) {
            selectedTabTitle = "";
        }

        stationLoader = new StateStationsRequest(selectedCountryCode, currentPage, selectedTabTitle, new StateStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                // onStart may arrive after the fragment has been detached, so the view is only
                // touched while it is added.
                if (isAdded()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next scroll.
                currentPage--;
                try {
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onSuccess(String response) {
                // The loading row is hidden first on every success, so scrolling can trigger the
                // next page even when parsing below fails.
                loadingLayout.setVisibility(View.GONE);
                // An empty body is not parsed. It leads to the "nothing found" or offline screen
                // below.
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // When success is not 1, nothing on screen changes and currentPage keeps
                        // the incremented value from the scroll listener.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            // The key is read with the spelling "curentpage" that the response
                            // uses.
                            currentPage = jsonObject.getInt("curentpage");

                            if (jsonObject.has("data")) {
                                JSONArray arrayData = jsonObject.getJSONArray("data");


                                // An empty "data" page adds nothing and leaves the list and its
                                // visibility as they were.
                                if (arrayData.length() > 0) {
                                    List<model.Station> stationList = new ArrayList<>();
                                    for (int i = 0; i < arrayData.length(); i++) {
                                        // Each field is read with getString, so one station
                                        // without, say, "genre" throws JSONException. Because
                                        // stationList is only added after the loop, that whole
                                        // page is dropped.
                                        JSONObject stationJson = arrayData.getJSONObject(i);
                                        model.Station station = new model.Station();
                                        station.setId(stationJson.getString("st_id"));
                                        station.setName(stationJson.getString("name"));
                                        station.setImage(stationJson.getString("image"));
                                        station.setGenre(stationJson.getString("genre"));
                                        station.setRegion(stationJson.getString("region"));
                                        station.setLink(stationJson.getString("st_link"));
                                        station.setCountryName(stationJson.getString("country_name"));

                                        stationList.add(station);
                                    }

                                    // Save the data to cache
                                    CacheManager.getInstance().appendStations(stationList);

                                    // Add the new data to the existing list
                                    stations.addAll(stationList);

                                    // The same list object is passed again, so the adapter shows
                                    // the old rows plus the new page.
                                    if (adapter != null)
                                        adapter.setItems(stations);

                                    recyclerView.setVisibility(View.VISIBLE);
                                    errorLayout.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty body while online means the server had nothing, shown with the
                    // no-data image. Offline keeps the layout's default error content.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorImage.setImageResource(R.drawable.ic_no_data);
                        errorText.setText(getString(R.string.str_sorry_nohing_found));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Loads page currentPage for the selected tab while a progress dialog is shown. On success it
     * adds the state tabs once and replaces the station list with a new one.
     */
    private void loadStationsWithTabs() {
        if (selectedTabTitle == null) {
            selectedTabTitle = "";
        }

        // The cast and getCountry() are expected to succeed. onCreate checks getCountry() for null
        // before its first call here.
        String selectedCountryCode = ((CountryStationsActivity) getActivity()).getCountry().getCode();
        stationLoader = new StateStationsRequest(selectedCountryCode, currentPage, selectedTabTitle, new StateStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                if (isAdded()) {

                    // A new dialog is made on each start, and the field keeps the latest one so
                    // onSuccess, onFailure and onDestroy can dismiss it.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.str_searching));
                    // The listener always returns false, so no key is consumed and the dialog's
                    // own back handling applies.
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                }
                            } catch (Exception ignored) {
                            }

                            return false;
                        }
                    });

                    // Touches outside the dialog do not dismiss it, so the list cannot be used
                    // while a tab is loading.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // Unlike loadStations, a failure here does not roll currentPage back and
                    // leaves the list's visibility as it was.
                    errorLayout.setVisibility(View.VISIBLE);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The dialog is closed before parsing. Any exception from dismiss is only
                    // printed, so the response is still handled.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int success = jsonObject.getInt("success");
                        // The page number is read before success is checked, so a response without
                        // "curentpage" goes to the JSONException branch whatever its success
                        // value.
                        currentPage = jsonObject.getInt("curentpage");

                        if (success == 1) {
                            // Load state data for tabs
                            if (jsonObject.has("state_data")) {
                                // The first response with state names adds one tab per name after
                                // "Popular". Later loads keep the tabs already there.
                                stateData = jsonObject.getJSONArray("state_data");
                                // A count of 1 means only "Popular" exists. Example: the first
                                // "Popular" load returns three states and gets four tabs, while a
                                // later load leaves those four alone.
                                if (stateData.length() > 0 && tabLayout.getTabCount() == 1) {
                                    tabLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < stateData.length(); i++) {
                                        JSONObject stateObj = stateData.getJSONObject(i);
                                        // The tab text is the state's name, and selecting the tab
                                        // sends that same text back as selectedTabTitle.
                                        tabLayout.addTab(tabLayout.newTab().setText(stateObj.getString("name")));
                                    }
                                }
                            }
                            if (jsonObject.has("data")) {
                                // Load station data
                                JSONArray arrayData = jsonObject.getJSONArray("data");
                                if (arrayData.length() > 0) {

                                    // Initialize the stations list
                                    stations = new ArrayList<>();

                                    for (int i = 0; i < arrayData.length(); i++) {
                                        JSONObject stationJson = arrayData.getJSONObject(i);
                                        model.Station station = new model.Station();
                                        station.setId(stationJson.getString("st_id"));
                                        station.setName(stationJson.getString("name"));
                                        station.setImage(stationJson.getString("image"));
                                        station.setGenre(stationJson.getString("genre"));
                                        station.setRegion(stationJson.getString("region"));
                                        station.setLink(stationJson.getString("st_link"));
                                        station.setCountryName(stationJson.getString("country_name"));

                                        stations.add(station);
                                    }

                                    // saveStations is used here and appendStations in
                                    // loadStations, matching replace versus append for the
                                    // on-screen list.
                                    CacheManager.getInstance().saveStations(stations);

                                    if (adapter != null)
                                        adapter.setItems(stations);

                                    recyclerView.setVisibility(View.VISIBLE);
                                    errorLayout.setVisibility(View.GONE);
                                } else {
                                    // A tab without stations shows nothing found, not the stations
                                    // of the tab before it.
                                    recyclerView.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    errorImage.setImageResource(R.drawable.ic_no_data);
                                    errorText.setText(getString(R.string.str_sorry_nohing_found));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response shows the error layout, so the user can tap it to
                        // retry.
                        e.printStackTrace();
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Same handling as in loadStations: no-data content when online, default error
                    // content when offline.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorImage.setImageResource(R.drawable.ic_no_data);
                        errorText.setText(getString(R.string.str_sorry_nohing_found));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * setRetainInstance keeps this instance, and with it stations, currentPage and the adapter,
     * across a configuration change. setHasOptionsMenu lets onCreateOptionsMenu contribute the
     * menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setRetainInstance(true);
            setHasOptionsMenu(true);

            stations = new ArrayList<>();
            // The adapter is made once here around the initial empty list, so onActivityCreated
            // only has to attach it.
            adapter = new SimpleStationListAdapter(stations);

            // The first page is requested here, before onCreateView has made the views. It is
            // skipped when offline, which onActivityCreated then shows as the error layout.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (((CountryStationsActivity) getActivity()).getCountry() != null) {
                    loadStationsWithTabs();
                }
            }

        } catch (Exception e) {
            // Any exception during setup, such as the host not being a CountryStationsActivity,
            // starts MainActivity, and finishAffinity closes the activities of this task.
            e.printStackTrace();
            startActivity(new Intent(getActivity(), MainActivity.class));
            androidx.core.app.ActivityCompat.finishAffinity(getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu items inflated here are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.set_alarm_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_general_layout, viewGroup, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        recyclerView = rootView.findViewById(R.id.recyclerList);
        errorLayout = rootView.findViewById(R.id.gone_layout);
        errorImage = rootView.findViewById(R.id.no_data_image);
        errorText = rootView.findViewById(R.id.no_data_text);
        loadingLayout = rootView.findViewById(R.id.loading_layout);

        // Taps on the error layout go to onClick, which is the retry path.
        errorLayout.setOnClickListener(this);

        // Must run after rootView is inflated, since the tab layout is looked up inside it.
        setupTabs();

        return rootView;
    }

    private void setupTabs() {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // Show tab layout initially
        tabLayout.setVisibility(View.VISIBLE);
        // This tab is always the first. loadStationsWithTabs checks for a count of exactly one to
        // decide when to add the state tabs.
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));

        // Set listener for tab selection
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // The visible text, for example "Popular" or a state name, is what the server
                    // gets as the filter.
                    selectedTabTitle = tab.getText().toString();

                    // Refresh data based on the selected tab
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        currentPage = 1; // Reset page number
                        loadStationsWithTabs(); // Reload stations based on selected tab
                    } else {
                        // Offline, the tab still changes, but the list is hidden behind the error
                        // layout until a retry.
                        errorLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed here so it does not outlive the fragment if a request
        // is still running.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onButtonClick(View v, int position) {
        // -1 is the adapter position of a row no longer bound. The size check keeps a stale
        // position from reaching stations.get.
        if (position != -1 && stations.size() > position && stations.get(position) instanceof model.Station) {
            model.Station stationModel = (model.Station) stations.get(position);

            if (stationModel != null) {
                try {
                    // Adds or removes the favourite, and a failure here is only printed.
                    if (AppApplication.getInstance().isFavorite(stationModel))
                        AppApplication.getInstance().removeFavorite(stationModel);
                    else
                        AppApplication.getInstance().addToFavorite(stationModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every row is redrawn so the favourite state of the tapped row updates.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Same position checks as onButtonClick before a station is taken from the list.
        if (position != -1 && stations.size() > position && stations.get(position) instanceof model.Station) {

            model.Station selectedStation = (model.Station) stations.get(position);

            if (selectedStation != null)
                playStation(selectedStation, position);
        }
    }

    /**
     * Order matters: the current station and the queue are set before play is sent through the
     * media controller, so playback starts at the tapped row. If the player is not ready, nothing
     * happens and no message is shown.
     */
    private void playStation(model.Station selectedStation, int position) {
        try {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (((BaseActivity) getActivity()).isPlayerReady()) {
                    AppApplication.getInstance().setCurrentStation(selectedStation);
                    // The queue gets the whole list shown and the tapped index, so next and
                    // previous follow this list's order.
                    PlaybackQueue.getInstance().setStations(stations);
                    PlaybackQueue.getInstance().setCurrentPosition(position);
                    // The play location is recorded as "Country/" followed by the station's title.
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Country/" + selectedStation.getTitle());

                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                    AppApplication.getInstance().showInterstitialAd(getActivity());

                    // The interstitial ad request comes before the player screen is opened.
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_no_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items fall through, and the call always returns the base class result.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchStationActivity.class));
                break;
            case R.id.action_share_app:
                try {
                    AppApplication.getInstance().shareApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_settings:
                OptionsDialogFragment dialogFragment = new OptionsDialogFragment();
                dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // Only the error layout is registered with this listener, so other views are ignored.
        if (v.getId() == R.id.gone_layout) {
            if (!isAdded())
                return;

            // Online, the error is hidden and the selected tab reloads. Offline, only a toast is
            // shown and the error layout stays.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                errorLayout.setVisibility(View.GONE);
                // A retry loads the tab again from its first page.
                currentPage = 1;
                if (isAdded()) loadStationsWithTabs();
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
