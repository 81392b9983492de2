/*
 * Builds the home screen: a row of recently played stations read from RadioDao, plus country,
 * genre and language carousels filled from a single BrowseListRequest whose JSON answer is parsed
 * into ImageCountItem, Genre and LanguageModel items. onCreateView inflates the layout and wires
 * the views in initViews. When the network is up, it then loads the recents and starts the
 * request; otherwise it shows the no-internet panel, and tapping that panel retries the request.
 * Tapping a carousel item opens that category's station list, while tapping a recent station loads
 * the recents into PlaybackQueue and starts playback. A receiver registered in onActivityCreated
 * and unregistered in onDestroy reloads the recent row whenever the recent-added action is
 * broadcast.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.radio.RadioDao;
import app.api.BrowseListRequest;
import playback.PlaybackQueue;
import model.Genre;
import model.ImageCountItem;
import model.LanguageModel;
import model.Station;
import utils.NetworkUtils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.CountryActivity;
import com.zensarel.fmradiostations.ui.activities.CountryStationsActivity;
import com.zensarel.fmradiostations.ui.activities.GenreActivity;
import com.zensarel.fmradiostations.ui.activities.GenreStationsActivity;
import com.zensarel.fmradiostations.ui.activities.LanguageActivity;
import com.zensarel.fmradiostations.ui.activities.LanguageStationsActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;

import base.BaseActivity;

import adapters.ImageTextCountAdapter;
import adapters.ImageTextAdapter;
import adapters.ItemListAdapter;
import adapters.ThumbnailListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carousel adapters receive onItemClick as a method reference, and the recent list receives
 * the fragment itself. The two onItemClick overloads serve these listener interfaces:
 * onItemClick(View, int) indexes into recentStations, so it handles the recent row.
 */
public class HomeFragment extends Fragment implements ImageTextCountAdapter.ClickListener,
        ImageTextAdapter.ClickListener, ThumbnailListAdapter.ClickListener, ItemListAdapter.ClickListener {

    private View rootView;
    private ProgressDialog progressDialog;

    /**
     * The parsed response and its "success" flag. Both are set only inside the request's
     * onSuccess.
     */
    private JSONObject responseJson;
    private int successStatus;

    private ImageView countryButton;
    private ImageView languageButton;
    private ImageView genreButton;

    private RecyclerView languageRecycler ;
    private RecyclerView genreRecycler;
    private RecyclerView countryRecycler ;

    private TextView recentTitle;
    private TextView genreTitle;
    private TextView countryTitle;
    private TextView languageTitle;
    private BrowseListRequest homeDataTask;
    /**
     * The raw arrays from the last successful response, one per carousel.
     */
    private JSONArray languageData;
    private JSONArray genreData;
    private JSONArray countryData;
    /**
     * Scratch objects reused by the parsing loops. Each pass of a loop creates a new item and adds
     * it to that loop's list.
     */
    private ImageCountItem currentCountry;
    private Genre currentGenre;
    private LanguageModel currentLanguage;

    private RecyclerView recentRecycler;
    private ItemListAdapter recentAdapter;

    private ImageView clearButton;

    /**
     * The Station objects read from the database by loadRecentStations, which replaces this list
     * on every call. The recent-row click handler looks stations up here by adapter position.
     */
    private List recentStations;
    /**
     * Created lazily with the activity as context wherever it is first needed: onActivityCreated,
     * loadRecentStations or the clear dialog.
     */
    public RadioDao recentDatabase;

    private RecentStationsReceiver recentReceiver;

    TemplateView adTemplate; // for ad
    private LinearLayout noInternetLayout;


    /**
     * Every lookup reads from rootView, so this must run after onCreateView inflates the layout.
     * The whole body sits in one try, so a failure at any step skips every listener wired after
     * it.
     */
    private void initViews(){
        try {
            countryButton = rootView.findViewById(R.id.countryBtn);
            languageButton = rootView.findViewById(R.id.languageBtn);
            genreButton = rootView.findViewById(R.id.genreBtn);

            languageRecycler = rootView.findViewById(R.id.languageRecycler);
            genreRecycler = rootView.findViewById(R.id.genreRecycler);
            countryRecycler = rootView.findViewById(R.id.countryRecycler);

            recentTitle = rootView.findViewById(R.id.recentTitle);
            genreTitle = rootView.findViewById(R.id.genreTitle);
            countryTitle = rootView.findViewById(R.id.countryTitle);
            languageTitle = rootView.findViewById(R.id.languageTitle);
            // The recent-stations list lives in the layout view with the languageRecycler2 id.
            recentRecycler = rootView.findViewById(R.id.languageRecycler2);
            clearButton = rootView.findViewById(R.id.clearBtn);
            adTemplate = rootView.findViewById(R.id.bannerTemplate);
            noInternetLayout = rootView.findViewById(R.id.noInternetLayout);

            onViewsReady();

            // Retry path. With a connection, the tap hides the panel and reruns fetchHomeData,
            // which brings back the progress dialog. Without one, the tap only shows a toast.
            if(noInternetLayout!=null) {
                noInternetLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())){
                            try {
                                    noInternetLayout.setVisibility(View.GONE);
                                    fetchHomeData();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.error_networkinternal), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            // The three category buttons open the full list screens for languages, genres and
            // countries.
            languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), LanguageActivity.class);
                        startActivity(intent);
                    }catch (Exception ignored){
                    }
                }
            });

            genreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(getActivity(), GenreActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            countryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(getActivity(), CountryActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Asks for confirmation before wiping the history. Cancel only closes the dialog.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.clear_history)
                                .setMessage(R.string.reset_title)
                                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The database is opened for writing before clearRecents.
                                        // The in-memory list is emptied and the recent row hidden
                                        // only when the database call reports success.
                                        if(recentDatabase== null) recentDatabase = new RadioDao(getActivity());
                                        recentDatabase.openWritableDatabase();
                                        boolean result = recentDatabase.clearRecents();
                                        if (result){
                                            try {
                                                recentStations.clear();
                                                recentTitle.setVisibility(View.GONE);
                                                clearButton.setVisibility(View.GONE);
                                                recentRecycler.setVisibility(View.GONE);
                                            }catch (Exception ignored){
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void onViewsReady(){
    }
    /**
     * Rebuilds the recent row from the database. With a positive count it shows the title, clear
     * button and list; with zero it hides all three. It does nothing until initViews has found
     * recentRecycler. Errors are swallowed, so a failed read leaves the row as it was. It is
     * called from onCreateView, onActivityCreated, onHiddenChanged and the broadcast receiver.
     */
    private void loadRecentStations(){
        try{
            if(recentRecycler!=null) {
                recentStations = new ArrayList<>();
                if(recentDatabase== null) recentDatabase = new RadioDao(getActivity());
                recentDatabase.openWritableDatabase();
                if(recentDatabase.getRecentCount()>0){
                    recentTitle.setVisibility(View.VISIBLE);
                    recentRecycler.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    recentStations.addAll(recentDatabase.getRecentList());
                    // A GridLayoutManager with span count 1 in horizontal orientation gives one
                    // row that scrolls sideways.
                    RecyclerView.LayoutManager recentMgr = new GridLayoutManager(getActivity(), 1);
                    ((GridLayoutManager) recentMgr).setOrientation(RecyclerView.HORIZONTAL);
                    recentRecycler.setLayoutManager(recentMgr);
                    // A new adapter is created on each reload, with the fragment as listener, so
                    // taps reach onItemClick(View, int).
                    recentAdapter = new ItemListAdapter(recentDatabase.getRecentList());
                    recentAdapter.setOnItemClickListener(HomeFragment.this);
                    recentRecycler.setAdapter(recentAdapter);
                    recentAdapter.notifyDataSetChanged();
                }else {
                    recentTitle.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    recentRecycler.setVisibility(View.GONE);
                }
            }
        }catch (Exception ignored){
        }
    }

    /**
     * onStart shows a blocking progress dialog, and both onSuccess and onFailure dismiss it.
     */
    private void fetchHomeData(){
        // Each call builds a fresh request with its own listener. The callbacks run UI work
        // directly: they show the dialog, toggle the no-internet panel and attach adapters.
        homeDataTask = new BrowseListRequest(new BrowseListRequest.ResultListener() {
            @Override
            public void onStart() {
                // A new dialog is created for each request and tied to the current activity. Both
                // result callbacks check isShowing before dismissing it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.progress_dialog_msg));
                // Returning false leaves the back key to the dialog's default handling.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        try{
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                // the running request is left untouched
                            }
                        }catch (Exception ignore){}
                        return false;
                    }
                });
                // Touches outside the dialog do not dismiss it, so the carousels stay covered
                // until a result arrives.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            public void onFailure() {
                // On failure the no-internet panel is shown, which makes its tap-to-retry
                // available.
                android.util.Log.e("Getdata", "Error");
                noInternetLayout.setVisibility(View.VISIBLE);
                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A null or empty body skips parsing. It still reaches the dismiss below and
                    // leaves the sections in whatever state they were.
                    if (response != null && response.length() != 0) {
                        try {
                            responseJson = new JSONObject(response);
                            // The expected shape is
                            // {"success":1,"message":...,"data":{"country_data":[...],"genre_data":[...],"lang_data":[...]}}.
                            // A missing "success" or "message" throws JSONException. Any success
                            // value other than 1 shows nothing, and the dialog is still dismissed.
                            successStatus = responseJson.getInt("success");
                            String message = responseJson.getString("message");
                            if (successStatus == 1) {
                                if (responseJson.has("data")) {
                                    JSONObject data = responseJson.getJSONObject("data");
                                    // Section titles and category buttons appear only once a
                                    // response carries "data". Each section below is then filled
                                    // only if its key is present.
                                    countryTitle.setVisibility(View.VISIBLE);
                                    languageTitle.setVisibility(View.VISIBLE);
                                    genreTitle.setVisibility(View.VISIBLE);
                                    countryButton.setVisibility(View.VISIBLE);
                                    genreButton.setVisibility(View.VISIBLE);
                                    languageButton.setVisibility(View.VISIBLE);


                                    // Every country element must have c_name, image, cc, c_lang
                                    // and total_radio_stations, all read as strings. A missing key
                                    // throws JSONException, which abandons the later genre and
                                    // language sections because they share this try. An empty
                                    // country array leaves the country list untouched, while the
                                    // genre and language sections attach an adapter even for an
                                    // empty array.
                                    if (data.has("country_data")){
                                        countryData = data.getJSONArray("country_data");
                                        Log.e("Datacool",""+countryData);
                                        if (countryData.length() > 0) {
                                            List itemList = new ArrayList<>();
                                            RecyclerView.LayoutManager countryMgr = new GridLayoutManager(getActivity(), 1);
                                            ((GridLayoutManager) countryMgr).setOrientation(RecyclerView.HORIZONTAL);
                                            countryRecycler.setLayoutManager(countryMgr);
                                            JSONObject countryJson;
                                            for( int i = 0; i < countryData.length(); ++i )
                                            {
                                                countryJson=countryData.getJSONObject(i);
                                                currentCountry = new ImageCountItem();
                                                currentCountry.setName(countryJson.getString("c_name"));
                                                currentCountry.setImage(countryJson.getString("image"));
                                                currentCountry.setCountryCode(countryJson.getString("cc"));
                                                currentCountry.setLanguage(countryJson.getString("c_lang"));
                                                currentCountry.setStationCount(countryJson.getString("total_radio_stations"));
                                                itemList.add(currentCountry);
                                            }
                                            // requireContext throws if the fragment has been
                                            // detached by the time the response arrives. The outer
                                            // catch then logs the error, shows the panel and
                                            // dismisses the dialog.
                                            ImageTextCountAdapter listAdapter = new ImageTextCountAdapter(requireContext(), itemList, false,getActivity());
                                            // The method reference resolves to
                                            // onItemClick(Object), which picks the target screen
                                            // from the item's runtime type.
                                            listAdapter.setOnItemClickListener(HomeFragment.this::onItemClick);
                                            countryRecycler.setAdapter(listAdapter);
                                        }
                                    }
                                    if (data.has("genre_data")){
                                        genreData = data.getJSONArray("genre_data");
                                        List itemList = new ArrayList<>();
                                        RecyclerView.LayoutManager genreMgr = new GridLayoutManager(getActivity(), 1);
                                        ((GridLayoutManager) genreMgr).setOrientation(RecyclerView.HORIZONTAL);
                                        genreRecycler.setLayoutManager(genreMgr);
                                        JSONObject genreJson;
                                        for( int j = 0; j < genreData.length(); ++j )
                                        {
                                            genreJson=genreData.getJSONObject(j);
                                            currentGenre = new Genre();
                                            currentGenre.setName(genreJson.getString("genre_name"));
                                            currentGenre.setImage(genreJson.getString("genre_image"));
                                            currentGenre.setLanguage(genreJson.getString("genre_lang"));
                                            currentGenre.setStationCount(genreJson.getString("total_radio_stations"));
                                            itemList.add(currentGenre);
                                        }
                                        ImageTextAdapter listAdapter = new ImageTextAdapter(requireContext(), itemList, getActivity());
                                        listAdapter.setOnItemClickListener(HomeFragment.this::onItemClick);

                                        genreRecycler.setAdapter(listAdapter);
                                    }
                                    if (data.has("lang_data")){
                                        languageData = data.getJSONArray("lang_data");
                                        Log.e("Data",""+languageData);
                                        List itemList = new ArrayList<>();
                                        // A span count of 2 in horizontal orientation fills
                                        // columns two at a time. For example, five languages
                                        // occupy three columns holding 2, 2 and 1 items.
                                        RecyclerView.LayoutManager langMgr = new GridLayoutManager(getActivity(), 2);
                                        ((GridLayoutManager) langMgr).setOrientation(RecyclerView.HORIZONTAL);

                                        languageRecycler.setLayoutManager(langMgr);
                                        JSONObject languageJson;
                                        for (int k = 0; k < languageData.length(); ++k) {
                                            languageJson = languageData.getJSONObject(k);
                                            currentLanguage = new LanguageModel();
                                            currentLanguage.setName(languageJson.getString("lang_name"));
                                            currentLanguage.setTranslation(languageJson.getString("lang_trans"));
                                            currentLanguage.setImage(languageJson.getString("lang_image"));
                                            currentLanguage.setStationCount(languageJson.getString("total_radio_stations"));

                                            itemList.add(currentLanguage);
                                        }
                                        ThumbnailListAdapter listAdapter = new ThumbnailListAdapter(requireContext(), itemList, false, getActivity());

                                        listAdapter.setOnItemClickListener(HomeFragment.this::onItemClick);
                                        languageRecycler.setAdapter(listAdapter);
                                    }

                                }
                            }
                        } catch (JSONException ev) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    // This dismiss covers every path that did not throw: a parsed success, a
                    // success value other than 1, and an empty body.
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } } });

    }

    /**
     * Recents load here only if the fragment is already visible; a hidden fragment loads them
     * later in onHiddenChanged. The receiver is registered on the host activity and is
     * unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            if(isAdded()){
                if(recentDatabase== null) recentDatabase = new RadioDao(getActivity());
                if(isVisible()) loadRecentStations();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.zensarel.fmradiostations.ui.fragments.RecentFragment.ADDED_TO_RECENT");

                recentReceiver = new RecentStationsReceiver();
                // From API 34, receivers registered at runtime must declare whether they are
                // exported. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                    getActivity().registerReceiver(recentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                }else {
                    getActivity().registerReceiver(recentReceiver, intentFilter);
                }
            }
        }catch (Exception ignored){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared main menu is inflated, and its search and options entries are removed for
        // this screen.
        inflater.inflate(R.menu.menu_main, menu);
        menu.removeItem(R.id.search_action);
        menu.removeItem(R.id.options_action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The order matters: the layout must be inflated before initViews, and initViews must run
        // before loadRecentStations and the request, because both write to the views it finds.
        initViews();

        if(NetworkUtils.isNetworkAvailable(getActivity())){
            try {
                    loadRecentStations();
                    fetchHomeData();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Offline, neither the recents nor the carousels are loaded here. The panel's retry
            // only refetches the carousels, while recents can still appear through
            // onActivityCreated or onHiddenChanged.
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Unregistering throws if the receiver was never registered, for example when
            // onActivityCreated failed. That exception is caught and logged.
            getActivity().unregisterReceiver(recentReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(Object model) {
        // Three independent type checks pick the screen: a country item opens country stations, a
        // Genre opens genre stations and a LanguageModel opens language stations. The item is
        // passed under the "station_model" extra, and an object of any other type does nothing.
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            if (model instanceof ImageCountItem) { // country
                ImageCountItem item = (ImageCountItem) model;
                Intent intent = new Intent(getActivity(), CountryStationsActivity.class);
                intent.putExtra("station_model", item);
                startActivity(intent);
            }
            if (model instanceof Genre) {
                Genre genre = (Genre) model;
                Intent intent = new Intent(getActivity(), GenreStationsActivity.class);
                intent.putExtra("station_model", genre);
                startActivity(intent);
            }

            if (model instanceof LanguageModel) {
                LanguageModel language = (LanguageModel) model;
                Intent intent = new Intent(getActivity(), LanguageStationsActivity.class);
                intent.putExtra("station_model", language);
                startActivity(intent);
            }
        }else
            Toast.makeText(getActivity(), getString(R.string.error_networkinternal), Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the share entry is handled here. Every selection still falls through to super,
        // whose result is returned.
        if (itemId == R.id.share_action) {
            try {
                AppApplication.getInstance().shareApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, an existing adapter is refreshed.
        // If the row was never built, for example because the fragment was offline at creation, it
        // is loaded now.
        if(!hidden){

            try {
                if(isAdded()) {
                    if (recentAdapter!=null){
                        recentAdapter.notifyDataSetChanged();
                    }else {
                        loadRecentStations();
                    }

                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(isAdded()) {
                // On resume the existing recent list is only redrawn; the database is not read
                // again.
                if (recentAdapter!=null){
                    recentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            // The position indexes recentStations. For example, tapping the third card gives
            // position 2 and plays that station.
            Station station = (Station) recentStations.get(position);

            try {
                // Playback also needs the host's own connectivity check. A host that is not a
                // BaseActivity throws ClassCastException here, which the catch below logs.
                if (((BaseActivity)getActivity()).isConnected()) {

                    AppApplication.getInstance().setCurrentStation(station);

                    // The recents are copied into a new list, so clearing recentStations later
                    // does not empty the playback queue. Setting the position to the tapped index
                    // lets the player step through the rest of the row.
                    List queue = new ArrayList<>();
                    queue.addAll(recentStations);
                    PlaybackQueue.getInstance().setQueue(queue);
                    PlaybackQueue.getInstance().setPosition(position);

                    // The controller is the one attached to the host activity. If none is
                    // attached, the call below throws and the catch logs it before PlayerActivity
                    // opens.
                    MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
                    MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();

                    controls.play();
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("Search");

                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getActivity(), getString(R.string.error_networkinternal), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * As a non-static inner class, the receiver can call the fragment's loadRecentStations
     * directly. Only the recent-added action triggers a reload.
     */
    public class RecentStationsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            switch (intent.getAction()) {
                case "com.zensarel.fmradiostations.ui.fragments.RecentFragment.ADDED_TO_RECENT":
                    loadRecentStations();
                    break;
            }
        }
    }
}
