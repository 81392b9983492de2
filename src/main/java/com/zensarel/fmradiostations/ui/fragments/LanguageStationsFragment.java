/*
 * Lists the radio stations of the language held by LanguageStationsActivity and lets the user play
 * them, toggle favourites, play all or open search. The first page is requested in onCreate
 * through fetchStationsWithProgress, which shows a modal dialog and replaces the list. Scrolling
 * to the bottom calls fetchStations, which shows loadingLayout and appends the next page. Both
 * parse the same JSON reply into Station objects, pass them to CacheManager and hand the stations
 * list to SimpleStationListAdapter, and both take page from the server's "curentpage". The
 * instance is retained across configuration changes, so stations, page and the adapter outlive the
 * activity's views.
 */
package com.zensarel.fmradiostations.ui.fragments;

import android.annotation.SuppressLint;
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

import adapters.SimpleStationListAdapter;

import app.api.LanguageStationsRequest;

import app.ui.dialog.OptionsDialogFragment;

import model.LanguageModel;
import model.Station;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.LanguageStationsActivity;
import com.zensarel.fmradiostations.ui.activities.MainActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import playback.PlaybackQueue;

import utils.CacheManager;
import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageStationsFragment extends Fragment implements SimpleStationListAdapter.OnButtonClickListener,SimpleStationListAdapter.OnItemClickListener,View.OnClickListener {
    private LanguageStationsRequest request;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * loadingLayout doubles as the in-flight flag for paging: while it is visible, reaching the
     * bottom does not request another page.
     */
    private LinearLayout emptyLayout, loadingLayout;
    private RecyclerView stationList;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private LanguageModel language;
    /**
     * 1-based page number; incremented on scroll and then overwritten from the server's
     * "curentpage" after each successful response, or taken back after a failed one.
     */
    private int page = 1;
    /**
     * Shared by the adapter, the click handlers and PlaybackQueue. Click positions from the
     * adapter index into it directly, so it has to hold exactly what the adapter shows.
     */
    private List stations;
    private SimpleStationListAdapter adapter;

    /**
     * Relies on onCreate having created the adapter before this runs, since it is attached here without
     * a null check.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            ((LanguageStationsActivity) getActivity()).setSupportActionBar(toolbar);
            layoutManager = new LinearLayoutManager(getActivity());
            stationList.setLayoutManager(layoutManager);
            stationList.setAdapter(adapter);
            adapter.setOnButtonClickListener(this);
            adapter.setOnItemClickListener(this);
            stationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Load the next page once the list can't scroll further down and no page is
                    // still loading
                    if (!recyclerView.canScrollVertically(1) && loadingLayout.getVisibility() != View.VISIBLE) {
                        // Example: with page 1 loaded, reaching the bottom makes page 2 and
                        // fetchStations asks for it. A successful reply then sets page from
                        // "curentpage", and a failure puts it back to 1.
                        page++;
                        // fetchStations reads the language from the activity without a check of
                        // its own, so it is only called while getLanguage() is non-null.
                        if (((LanguageStationsActivity) getActivity()).getLanguage() != null) {
                            fetchStations();
                        }
                    }
                }


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Offline before anything was requested: the empty view shows, and a tap on it retries.
            if (request == null && !NetworkUtils.isConnected(getActivity())) {
                emptyLayout.setVisibility(View.VISIBLE);
                stationList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With the instance retained, onCreate, and with it the first fetch, runs once per
            // instance rather than on each rotation. onCreateView and onActivityCreated run again
            // for every new view.
            setRetainInstance(true);
            setHasOptionsMenu(true);
            stations = new ArrayList<>();
            // The adapter is created here rather than with the views, so it lives with the
            // retained instance and is attached to each new RecyclerView in onActivityCreated.
            adapter = new SimpleStationListAdapter(stations);
            // Nothing is requested while offline at creation; onActivityCreated then shows the
            // empty view, whose tap reloads through onClick.
            if (NetworkUtils.isConnected(getActivity())) {
                if (((LanguageStationsActivity) getActivity()).getLanguage() != null) {
                    language = ((LanguageStationsActivity) getActivity()).getLanguage();

                    fetchStationsWithProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup, for example when the host is not a
            // LanguageStationsActivity and the cast fails, restarts at MainActivity. It then
            // finishes this activity and those below it in the task that share its affinity.
            startActivity(new Intent(getActivity(), MainActivity.class));
            androidx.core.app.ActivityCompat.finishAffinity(getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_host_menu, menu);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_language_stations, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        stationList = view.findViewById(R.id.list);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyImage = view.findViewById(R.id.emptyImage);
        emptyText = view.findViewById(R.id.emptyText);

        loadingLayout = view.findViewById(R.id.loadingLayout);
        // The empty view is the retry control; see onClick.
        emptyLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With a retained instance, this runs only when the fragment is finally destroyed, so a
        // dialog still open at that point is closed here.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void onButtonClick(View button, int position) {
        // A position of -1 is ignored. The size and type checks keep a stale position or a
        // non-station entry from reaching the cast.
        if (position != -1) {
            if (stations.size() > position) {
                if (stations.get(position) instanceof Station) {
                    Station station = (Station) stations.get(position);
                    if (station != null) {
                        // Toggle the station's favourite state
                        try {
                            // Toggles membership: a favourite is removed and any other station is
                            // added. Exceptions from the favourites calls are printed, and the
                            // list is still redrawn below.
                            if (AppApplication.getInstance().isFavorite(station)) {
                                AppApplication.getInstance().removeFavorite(station);
                            } else {
                                AppApplication.getInstance().addToFavorite(station);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Redraws every row, so the tapped row shows its new favourite state.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position != -1) {
            if (stations.size() > position) {
                if (stations.get(position) instanceof Station) {
                    Station station = (Station) stations.get(position);
                    if (station != null) {
                        // The position is passed along so the playback queue starts at the tapped
                        // station.
                        playStation(station, position);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_play_all:
                try {
                    AppApplication.getInstance().playAll();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_settings:
                OptionsDialogFragment fragment = new OptionsDialogFragment();
                // Shown with the fragment manager from getChildFragmentManager().
                fragment.show(getChildFragmentManager(), fragment.getTag());
                break;
            case R.id.menu_search:

                // Search opens its own activity rather than filtering this list.
                startActivity(new Intent(getActivity(), SearchStationActivity.class));

                break;
        }
        // The superclass result is always returned, and Fragment's default is false, even for the
        // three items handled above.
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

    private void fetchStations() {
        // The activity's language name is sent as languageName; getLanguage() must be non-null, which
        // the scroll listener checks first.
        String languageName = ((LanguageStationsActivity) getActivity()).getLanguage().getName();
        // Each call replaces request, so the field refers to the most recent page request.
        request = new LanguageStationsRequest(languageName, page, new LanguageStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                if (isAdded()) {
                    // Showing loadingLayout marks a page as in flight, which the scroll listener
                    // checks before asking for more.
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                // The page goes back, so the next scroll asks for the failed page again.
                page--;
                // Hiding it lets the scroll listener request pages again.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);

                // An empty body hides the list even when earlier pages are showing. The
                // sync-problem icon and no_internet text are set only when the device is offline.
                if (response == null || response.length() == 0) {
                    if (!NetworkUtils.isConnected(getActivity())) {
                        stationList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.ic_sync_problem_black_24dp);
                        emptyText.setText(getString(R.string.no_internet));
                    } else {
                        stationList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int success = jsonResponse.getInt("success");
                    if (success == 1) {
                        // The server's page number replaces the local count, but only when success
                        // is 1; any other value keeps the incremented page.
                        page = jsonResponse.getInt("curentpage");
                        if (jsonResponse.has("data")) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            // An empty data array leaves the list as it is.
                            if (jsonArray.length() > 0) {
                                // This local list shadows the field, which is why the append below
                                // names LanguageStationsFragment.this.stations.
                                List stations = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObj = jsonArray.getJSONObject(i);
                                    Station station = new Station();
                                    station.setId(dataObj.getString("st_id"));
                                    station.setName(dataObj.getString("name"));
                                    station.setImage(dataObj.getString("image"));
                                    station.setGenre(dataObj.getString("genre"));
                                    station.setRegion(dataObj.getString("region"));
                                    station.setStreamLink(dataObj.getString("st_link"));
                                    station.setCountryName(dataObj.getString("country_name"));

                                    stations.add(station);
                                }
                                // CacheManager gets only this page's stations, while the field
                                // grows by them and the adapter is handed the whole accumulated
                                // list.
                                CacheManager.getInstance().addLanguageStations(stations);
                                LanguageStationsFragment.this.stations.addAll(stations);
                                if (adapter != null) {
                                    adapter.setItems(LanguageStationsFragment.this.stations);
                                }

                                stationList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed. The loading view is already hidden, and the
                    // list keeps its earlier pages because nothing from this reply was appended.
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Loads the page held in page behind a modal ProgressDialog and replaces the list instead of
     * appending. It is used for the first load from onCreate and for retries from onClick, which
     * resets page to 1 first.
     */
    private void fetchStationsWithProgress() {
        String languageName = ((LanguageStationsActivity) getActivity()).getLanguage().getName();
        request = new LanguageStationsRequest(languageName, page, new LanguageStationsRequest.ResultListener() {
            @Override
            public void onStart() {
                if (isAdded()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning false keeps the dialog's default Back handling, so Back
                            // can still cancel the dialog.
                            return false;
                        }
                    });
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // A failed load shows the empty view so the user can tap to retry; page is
                    // left unchanged.
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(String response) {

                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response == null || response.length() == 0) {
                    if (!NetworkUtils.isConnected(getActivity())) {
                        stationList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.ic_sync_problem_black_24dp);
                        emptyText.setText(getString(R.string.no_internet));
                    } else {
                        stationList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int success = jsonResponse.getInt("success");
                    // Unlike in fetchStations, page is read before success is checked, so every
                    // reply has to carry "curentpage" or the parse fails into the catch below.
                    page = jsonResponse.getInt("curentpage");
                    if (success == 1) {
                        if (jsonResponse.has("data")) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // The field is replaced with a new list, and the adapter is given
                                // that same list, so click positions and the playback queue refer
                                // to this page alone.
                                stations = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObj = jsonArray.getJSONObject(i);
                                    Station station = new Station();
                                    station.setId(dataObj.getString("st_id"));
                                    station.setName(dataObj.getString("name"));
                                    station.setImage(dataObj.getString("image"));
                                    station.setGenre(dataObj.getString("genre"));
                                    station.setRegion(dataObj.getString("region"));
                                    station.setStreamLink(dataObj.getString("st_link"));
                                    station.setCountryName(dataObj.getString("country_name"));

                                    stations.add(station);
                                }
                                // This first page goes to setLanguageStations, whereas pages
                                // loaded on scroll go to addLanguageStations.
                                CacheManager.getInstance().setLanguageStations(stations);
                                if (adapter != null) {
                                    adapter.setItems(stations);
                                }
                                stationList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error shows the empty view so that a tap can retry.
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.emptyLayout) {
            if (!isAdded()) return;
            if (NetworkUtils.isConnected(getActivity())) {
                // The empty view is hidden first; fetchStationsWithProgress shows it again if the
                // load fails, the body is empty or the reply cannot be parsed.
                emptyLayout.setVisibility(View.GONE);
                if (isAdded()) {
                    // Retry reloads the list from its first page.
                    page = 1;
                    fetchStationsWithProgress();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected_msg), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void playStation(Station station, int startIndex) {
        try {
            if (NetworkUtils.isConnected(getActivity())) {
                // While the host's player is not ready, a tap does nothing and shows no message.
                if (((BaseActivity) getActivity()).isPlayerReady()) {
                    AppApplication.getInstance().setCurrentStation(station);
                    // The whole current list becomes the queue, with startIndex as its position,
                    // so the queue matches the adapter's order at the moment of the tap.
                    PlaybackQueue.getInstance().setStations(stations);
                    PlaybackQueue.getInstance().setCurrentIndex(startIndex);
                    // The play is tracked under the label "LanguageCountry/" followed by the
                    // station name.
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("LanguageCountry/" + station.getName());
                    AppApplication.getInstance().showInterstitialAd(getActivity());
                    // Playback starts through the activity's media controller before
                    // PlayerActivity opens. Any exception on this path is printed, and the steps
                    // after it do not run.
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected_msg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
