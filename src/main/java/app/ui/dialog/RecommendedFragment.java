/*
 * Fetches a recommended station list through a server request, shows it in a StationListAdapter
 * and plays a tapped station. onActivityCreated builds the list and the adapter and starts the
 * request when the network is up and the fragment is visible. setUserVisibleHint and the try-again
 * layout can start it later while the list is still empty. The request callbacks show a progress
 * dialog, parse the JSON reply into Station objects, hand them to the adapter and play the first
 * one if nothing is current yet. An empty reply, a zero success flag or a parse error switches to
 * the empty layout instead, and row buttons toggle favourites through the application object.
 */
package app.ui.dialog;

import adapters.StationListAdapter;
import app.api.RecommendedListRequest;
import base.BaseActivity;
import model.AdItem;
import model.Station;
import playback.PlaybackQueue;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedFragment extends Fragment implements View.OnClickListener,
        StationListAdapter.OnItemClickListener, StationListAdapter.OnButtonClickListener {

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * Starts as the list the adapter was built with; a successful reply replaces this reference,
     * and setItems then hands the new list to the adapter.
     */
    private List stations;
    private StationListAdapter adapter;
    /**
     * Set by loadStations and never reset, so onActivityCreated and setUserVisibleHint use it to
     * avoid starting a second request.
     */
    private RecommendedListRequest stationLoader;
    /**
     * Created in the request's onStart and dismissed in onSuccess or onFailure.
     */
    private ProgressDialog progressDialog;

    /**
     * All setup needs the views from onCreateView and runs only when the fragment is added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // emptyLayout is the try_again_layout view, so tapping it reaches onClick.
            emptyLayout.setOnClickListener(this);

            //setup adapter and other params
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            stations = new ArrayList();
            // The cast holds because stations was just created as an ArrayList.
            adapter = new StationListAdapter((ArrayList) stations);
            adapter.setOnItemClickListener(this);
            adapter.setOnButtonClickListener(this);
            recyclerView.setAdapter(adapter);

            //check for network connection
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                //load stations from server
                if (stationLoader == null) {
                    // A visibility hint that arrives before this point finds stations null, and
                    // its exception is caught there, so this check covers a fragment that is
                    // already visible.
                    if (getUserVisibleHint()) loadStations();
                }
            } else {
                //show empty layout
                emptyLayout.setVisibility(View.VISIBLE);
                // With no network the empty layout replaces the list, and tapping it retries
                // through onClick.
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View rootView = inflater.inflate(R.layout.fragment_recommended, container, false);

        recyclerView = rootView.findViewById(R.id.recommended_list);
        emptyLayout = rootView.findViewById(R.id.try_again_layout);
        emptyImage = rootView.findViewById(R.id.empty_image);
        emptyText = rootView.findViewById(R.id.empty_text);

        recyclerView.setFocusable(true);

        return rootView;
    }

    @Override
    public void onButtonClick(View v, int position) {
        // The size check below also keeps out any position past the end of the list.
        if (position == -1) return;
        if (stations.size() > position) {
            if (stations.get(position) instanceof Station) {
                Station station = (Station) stations.get(position);
                if (station != null) {
                    try {
                        if (AppApplication.getInstance().isFavorite(station)) {
                            AppApplication.getInstance().removeFavorite(station);
                        } else {
                            AppApplication.getInstance().addToFavorite(station);
                        }
                    } catch (Exception e) {
                    }
                    // Redraws every row after the toggle, whether or not the toggle succeeded.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_action) {
            try {
                AppApplication.getInstance().shareApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.search_action) {
            startActivity(new Intent(getActivity(), SearchStationActivity.class));
        } else if (item.getItemId() == R.id.options_action) {
            OptionsDialogFragment optionsFragment = new OptionsDialogFragment();
            optionsFragment.show(getChildFragmentManager(), optionsFragment.getTag());
        }
        // Handled items still fall through to the super call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (isVisibleToUser) {
                    if (isAdded()) {
                        // The request runs once, because stationLoader stays set after the first
                        // call; a failed or empty load is retried only through the try-again
                        // layout.
                        if (stationLoader == null && stations.size() == 0) {
                            loadStations();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null && stations.size() > 0) {
            if (stations.get(0) instanceof AdItem) {
                // The leading AdItem is removed from the list itself, and setItems then hands the
                // shortened list to the adapter.
                stations.remove(0);
                adapter.setItems(stations);
                refreshList();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.try_again_layout) {
            if (!isAdded()) {
                return;
            }

            //check for internet connection
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                //hide empty layout
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                //load stations
                if (isAdded()) {
                    if (stations == null || stations.size() == 0) loadStations();
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (position == -1) return;
        //check for internet connection
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Unlike the favourites list, there is no bounds check here before get is called.
            if (stations.get(position) instanceof Station) {
                Station station = (Station) stations.get(position);
                try {
                    // The host must be a BaseActivity with a bound service; a failed cast is
                    // caught and only logged.
                    if (((BaseActivity)getActivity()).isServiceBound()) {
                        AppApplication.getInstance().setCurrentStation(station);
                        // The queue gets the whole list and the tapped index, so a tap on row 3
                        // queues every recommended station at index 3.
                        PlaybackQueue.getInstance().setQueue(stations);
                        PlaybackQueue.getInstance().setIndex(position);
                        AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Recommended");
                        // Called on each play request from this list, before playback is asked
                        // for.
                        AppApplication.getInstance().loadAdEveryThirdPlay(getActivity(), "ca-app-pub-0000000000000000/0000000000");
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        startActivity(new Intent(getActivity(), PlayerActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.message_connection_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request with its callbacks; the RecommendedListRequest constructor starts it.
     */
    public void loadStations() {
        stationLoader = new RecommendedListRequest(new RecommendedListRequest.ResultListener() {
            @Override
            public void onStart() {
                // The dialog is built only while the fragment is attached, since getActivity and
                // getString need a host.
                if (isAdded()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.message_please_wait));
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                }
                            } catch (Exception e) {
                            }
                            // Returning false lets the dialog's own back-key handling run, so back
                            // can still close the dialog.
                            return false;
                        }
                    });
                    // Touches outside the dialog do not dismiss it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Dismissed first, so the dialog goes away whatever the reply holds.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null || result.length() == 0) {
                    // With a network present the empty layout shows the no-data image and text;
                    // without one it keeps its current image and text.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        //show error layout
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.ic_no_data);
                        emptyText.setText(getString(R.string.message_no_result));
                    } else {
                        //show empty layout
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt and getString throw JSONException when a key is missing, and the
                        // catch below turns that into the empty layout.
                        int success = object.getInt("success");
                        String message = object.getString("message");
                        // A success flag of 1 with an array builds the list, 1 with a string shows
                        // the empty layout only if that string is empty, 0 shows the empty layout,
                        // and any other flag or data type returns with the screen unchanged.
                        if (success == 1) {
                            if (!object.has("data")) return;
                            Object tempData = object.get("data");
                            if (tempData instanceof JSONArray) {
                                //get json array of data
                                JSONArray data = object.getJSONArray("data");
                                // An empty array returns here, so the list and layouts stay as
                                // they were.
                                if (data.length() > 0) {
                                    //lets create station model
                                    // Filled apart and kept only when every station reads, so
                                    // `stations` stays the list the adapter shows.
                                    List list = new ArrayList();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        Station station = new Station();
                                        station.setStId(item.getString("st_id"));
                                        station.setName(item.getString("name"));
                                        station.setImage(item.getString("image"));
                                        station.setGenre(item.getString("genre"));
                                        station.setRegion(item.getString("region"));
                                        station.setLink(item.getString("st_link"));
                                        station.setCountryName(item.getString("country_name"));
                                        list.add(station);
                                    }
                                    stations = list;
                                } else {
                                    return;
                                }
                            } else if (tempData instanceof String) {
                                String currentData = object.getString("data");
                                if (currentData.length() == 0) {
                                    //show empty layout
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                return;
                            } else {
                                return;
                            }
                        } else if (success == 0) {
                            //show empty layout
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            return;
                        }

                        //show the list now
                        recyclerView.setVisibility(View.VISIBLE);
                        if (stations != null)
                            if (stations.size() > 0) {
                                refreshList();
                            }
                        if (adapter != null) {
                            // Points the adapter at the new list object that was just assigned to
                            // stations.
                            adapter.setItems(stations);
                        }

                        //show list and hide empty layout
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        //play the first station if none is played
                        if (AppApplication.getInstance().getCurrentStation() == null &&
                                stations.get(0) instanceof Station) {
                            Station station = (Station) stations.get(0);
                            AppApplication.getInstance().setCurrentStation(station);
                            try {
                                if (((BaseActivity)getActivity()).isServiceBound()) {
                                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            return;
                        }
                    } catch (JSONException e) {
                        //show empty layout
                        emptyLayout.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                try {
                    //show empty layout
                    emptyLayout.setVisibility(View.VISIBLE);

                    //hide the progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Has no body, so the calls to it have no effect.
     */
    private void refreshList() {

    }
}
