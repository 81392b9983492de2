/*
 * Runs station searches and shows their results. A query comes from the toolbar edit text or from
 * a tapped tag, recent or recommended chip. searchStations sends it with the country and frequency
 * filters, and the JSON reply is parsed into Station objects for the results list, with an ad row
 * at the top when enabled. While the query is empty, the screen shows recent searches from a local
 * database plus server-supplied tags and recommended stations, reused from CacheManager when
 * cached. Filters come from the host SearchStationActivity as removable chips. Tapping a station
 * fills PlaybackQueue, starts playback through the media controller and opens the player screen.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.radio.RadioDao;

import app.api.SearchRecommendedRequest;

import app.api.SearchRequest;

import utils.CacheManager;

import utils.NetworkUtils;

import playback.PlaybackQueue;

import adapters.AdStationListAdapter;

import adapters.ItemListAdapter;

import app.main.AnalyticsTracker;

import app.ui.dialog.OptionsDialogFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.AdItem;
import model.SearchTag;
import model.Station;

import base.BaseActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.FilterCountryActivity;
import com.zensarel.fmradiostations.ui.activities.FilterFreqActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, the keyboard search action, text changes and both
 * adapters' callbacks, so the overridden methods below are the entry points for user input;
 * onClick tells the back and clear buttons apart by view id.
 */
public class SearchFragment extends Fragment implements View.OnClickListener,
        AdStationListAdapter.OnItemClickListener, AdStationListAdapter.OnButtonClickListener, TextView.OnEditorActionListener, TextWatcher, ItemListAdapter.ClickListener {

    /**
     * Inflated in onCreateView and used there as the parent for every findViewById call.
     */
    private View rootView;

    /**
     * Assigned only by loadSearchTags; onActivityCreated reads the cache only while this is still
     * null.
     */
    private SearchRecommendedRequest searchTagLoader;

    /**
     * The recommended list scrolls horizontally; the results list gets its vertical layout manager
     * in onActivityCreated.
     */
    private RecyclerView recommendedRecycler, stationRecycler;

    /**
     * Both groups are cleared and refilled on reload, except the cache path in onActivityCreated,
     * which only appends tag chips.
     */
    private ChipGroup tagChipGroup, recentChipGroup;

    /**
     * Static, so these point at the views of whichever instance last ran onCreateView and can be
     * reached without a fragment reference.
     */
    public static ChipGroup countryChipGroup, freqChipGroup;

    private ItemListAdapter recommendedAdapter;

    private AdStationListAdapter stationAdapter;

    /**
     * Shown in place of the results list whenever there are no results, and hidden when results
     * arrive.
     */
    private LinearLayout emptyLayout;

    private ImageView clearHistoryButton;

    /**
     * Opened for writing by whichever of onCreate, searchStations or loadRecentSearches runs
     * first; each checks for null first, so one instance is shared. It is closed in onDestroy.
     */
    private RadioDao recentSearchHistory;

    /**
     * A new dialog is created for every search in the request's onStart, so this refers to the
     * latest one.
     */
    private ProgressDialog progressDialog;

    private TextView tagsLabel, recommendedLabel, emptyMessageView, recentLabel;

    /**
     * Static like the chip groups above; each label is hidden while its filter chip is shown and
     * visible again once the chip is removed.
     */
    public static TextView countryLabel, freqLabel;

    private Toolbar toolbar;

    private EditText searchEditText;

    private ImageButton clearTextButton;

    private ImageButton backButton;

    /**
     * Holds the most recently created search request.
     */
    private SearchRequest stationSearchTask;

    /**
     * Raw lists: searchTags holds SearchTag, recommendedStations holds Station, and stations holds
     * Station objects plus possibly one AdItem at index 0, which is why reads from it go through
     * instanceof checks.
     */
    private List searchTags, recommendedStations, stations;

    /**
     * Current query text, set from the edit text, a tapped chip or the cached last query; it can
     * still be null when a filter starts a search before any text exists.
     */
    private String searchQuery;

    /**
     * Only freqFilter starts as an empty string; countryFilter starts null. Each is set by its
     * show...FilterChip method and reset to an empty string when its chip's close icon is tapped.
     */
    private String countryFilter, freqFilter = "";

    /**
     * 1 from the request's onStart until onSuccess or onFailure, 0 otherwise; searchStations
     * returns early while it is 1.
     */
    private Integer loadingState = 0;

    /**
     * Set to 1 in onCreateView when the host activity carries either filter, which makes the
     * fragment search at once instead of focusing the edit text.
     */
    private int filterApplied = 0;

    TemplateView nativeAdView;

    /**
     * Prepends an AdItem only when the application's isAutoPlayEnabled flag is true and the first
     * element is still a Station, so repeated calls on one list add at most one. Example: [A, B]
     * becomes [AdItem, A, B], shifting every station's adapter position by one. On an empty list
     * get(0) throws and the catch below only prints it, which is why the caller checks the size
     * first.
     */
    private void insertAdPlaceholder() {
        try {

            if (!AppApplication.getInstance().isAutoPlayEnabled())
                return;

            if (!((stations.get(0)) instanceof Station)) {
                return;
            }

            stations.add(0, new AdItem());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss progress dialog
     */
    private void dismissProgressDialog() {
        // Any exception from the dialog is swallowed so that onDestroy still goes on to close the
        // database and call the superclass.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs after onCreateView, so every view field is bound here. It attaches a fresh results
     * adapter and starts idle, with the empty layout shown and the list hidden. It then fills the
     * suggestion area from CacheManager when recommendations are cached, otherwise through
     * loadSearchTags. When offline it instead hides the empty layout and shows the offline
     * message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            emptyLayout.setOnClickListener(this);
            stationRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter receives this list; later searches assign a new list to stations and
            // pass it through setItems, so the field and the adapter hold the same list.
            stations = new ArrayList<>();
            stationAdapter = new AdStationListAdapter(stations);
            stationAdapter.setOnItemClickListener(this);
            stationAdapter.setOnButtonClickListener(this);
            stationRecycler.setAdapter(stationAdapter);
            emptyLayout.setVisibility(View.VISIBLE);
            stationRecycler.setVisibility(View.GONE);
            if (NetworkUtils.isOnline(getActivity())) {
                // The cache is read only before any server load has started and while the fragment
                // reports itself visible, which getUserVisibleHint does unless a host changed it.
                if (searchTagLoader == null && getUserVisibleHint()) {
                    if (CacheManager.getInstance().hasRecommendedStations()) {
                        recommendedStations = CacheManager.getInstance().getRecommendedStations();
                        // When the cached recommendation list is empty, nothing is shown from the
                        // cache, not even recent searches, and no server reload starts either.
                        if (recommendedAdapter != null && recommendedStations.size() > 0) {
                            if (recommendedLabel != null) {
                                recommendedLabel.setVisibility(View.VISIBLE);
                            }

                            loadRecentSearches();

                            recommendedAdapter.setItems(recommendedStations);

                            // search tags
                            if (CacheManager.getInstance().hasSearchTags()) {
                                // Tags are restored only when they are cached too; otherwise the
                                // tag label and chips stay as laid out.
                                searchTags = CacheManager.getInstance().getSearchTags();
                                if (searchTags.size() > 0) {
                                    if (tagsLabel != null) {
                                        tagsLabel.setVisibility(View.VISIBLE);
                                    }

                                    try {
                                        if (searchTags != null) {
                                            // Chip ids here start at 1, while loadSearchTags
                                            // numbers from 0; the ids are set but not read
                                            // anywhere in this class.
                                            int i = 1;
                                            for (Object searchTag : searchTags) {

                                                // A cached entry that is not a SearchTag throws
                                                // ClassCastException, which the empty catch below
                                                // absorbs, and no further chips are added.
                                                final SearchTag tag = (SearchTag) searchTag;
                                                if (getActivity() != null) {
                                                    final Chip chip = new Chip(getActivity());
                                                    chip.setText(tag.getTerm());
                                                    chip.setId(i);
                                                    chip.setTextColor(getActivity().getResources().getColor(2131100491));
                                                    chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(2131099701));

                                                    chip.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Copies the chip's term into the edit text with the
                                                            // cursor at its end; that fires onTextChanged with
                                                            // non-empty text, which only shows the clear button.
                                                            // The keyboard is hidden, and the search runs only
                                                            // when the activity is alive, the device is online
                                                            // and the term is non-empty.
                                                            searchEditText.setText(chip.getText().toString());
                                                            searchEditText.setSelection(chip.getText().length());
                                                            searchEditText.requestFocus();
                                                            // The edit text is updated before this check, so a
                                                            // finishing activity still shows the tapped term but
                                                            // nothing else happens.
                                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                                return;
                                                            }

                                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                                                            if (!NetworkUtils.isOnline(getActivity())) {
                                                                return;
                                                            }

                                                            if (chip.getText().toString().length() == 0) {
                                                                return;
                                                            }

                                                            // The term is used as is, without the trim that
                                                            // onEditorAction applies to typed text.
                                                            searchQuery = chip.getText().toString();
                                                            searchStations();
                                                        }
                                                    });
                                                    i++;
                                                    tagChipGroup.addView(chip);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                    } else {
                        // No cached recommendations: fetch tags and recommendations from the
                        // server, which also sets searchTagLoader so this path does not run again.
                        loadSearchTags();
                    }
                }
            } else {
                // Offline at creation: the suggestion area is hidden and the offline message text
                // is shown instead.
                emptyLayout.setVisibility(View.GONE);
                emptyMessageView.setText(getString(2131951970));

                emptyMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the options menu and opens the search history database before any view exists; the
     * host activity is already attached here, so getActivity is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // open search history database
        if (recentSearchHistory == null) {
            recentSearchHistory = new RadioDao(getActivity());
            recentSearchHistory.openWritableDatabase();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Of the inflated items, menuShare and menuOptions are handled in onOptionsItemSelected.
        menuInflater.inflate(2131689472, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(2131558490, viewGroup, false);
        toolbar = rootView.findViewById(R.id.toolbar);

        backButton = toolbar.findViewById(R.id.buttonBack);

        searchEditText = toolbar.findViewById(R.id.editTextSearch);

        clearTextButton = toolbar.findViewById(R.id.buttonClearSearchText);

        clearTextButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), 2131099717));

        // Routes the keyboard search key to onEditorAction and each edit to onTextChanged.
        searchEditText.setOnEditorActionListener(this);

        searchEditText.addTextChangedListener(this);

        clearTextButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        tagChipGroup = rootView.findViewById(R.id.tagsGroup);

        recentChipGroup = rootView.findViewById(R.id.recentChipGroup);

        recommendedRecycler = rootView.findViewById(R.id.recommendedRecycler);

        recommendedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // Replaced by a new list whenever recommendations are loaded or restored; onItemClick
        // reads this field, which is the list last given to the adapter through setItems.
        recommendedStations = new ArrayList<>();

        recommendedAdapter = new ItemListAdapter(recommendedStations);

        recommendedRecycler.setAdapter(recommendedAdapter);

        // Ad view
        nativeAdView = rootView.findViewById(R.id.my_template);

        recommendedAdapter.setOnItemClickListener(this);

        stationRecycler = rootView.findViewById(R.id.stationsRecycler);

        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        clearHistoryButton = rootView.findViewById(R.id.clearHistoryBtn);

        tagsLabel = rootView.findViewById(R.id.tagsLabel);

        recommendedLabel = rootView.findViewById(R.id.recommendedLabel);

        emptyMessageView = rootView.findViewById(R.id.textViewEmptyListMessage);

        recentLabel = rootView.findViewById(R.id.recentLabel);

        // On a fresh instance countryFilter is still null here, because only the filter chip
        // methods below assign it.
        if (freqFilter == null || countryFilter == null) {
            stationRecycler.setFocusable(true);
        }

        // Filters
        countryChipGroup = rootView.findViewById(R.id.countryChipGroup);

        freqChipGroup = rootView.findViewById(R.id.freqChipGroup);

        countryLabel = rootView.findViewById(R.id.countryLabel);

        freqLabel = rootView.findViewById(R.id.freqLabel);

        setupFilterClicks();

        // Filter chips are built before searchStations runs, because the chip methods set the
        // countryFilter, freqFilter and searchQuery that the request reads. A host that is not a
        // SearchStationActivity makes this cast throw.
        if (((SearchStationActivity) getActivity()).getCountryFilter() != null) {
            showCountryFilterChip();
            filterApplied = 1;
        }

        if (((SearchStationActivity) getActivity()).getFreqFilter() != null) {
            showFreqFilterChip();
            filterApplied = 1;
        }

        // Example: the host carries only a country filter, so a country chip appears,
        // countryFilter becomes its upper-cased key, the cached last query is restored if
        // non-empty, and the search runs straight away. With no filter the edit text just takes
        // focus.
        if (filterApplied == 1) {
            searchStations();
        } else {
            searchEditText.requestFocus();
        }

        loadNativeAd();

        return rootView;
    }

    /**
     * Loads one native ad into the template view. It is skipped without a context or when
     * isAutoPlayEnabled is false, the same flag that controls the ad row in the results.
     * Exceptions thrown while building or starting the load are logged and ignored.
     */
    private void loadNativeAd() {
        if (getContext() == null) {
            return;
        }

        if (!AppApplication.getInstance().isAutoPlayEnabled()) {
            return;
        }

        try {
            // Build an ad loader for the native template view
            AdLoader.Builder adLoader = new AdLoader.Builder(getContext(), "YOUR_NATIVE_AD_UNIT_ID");

            // The loaded ad is pushed into the template view from this callback, after
            // loadNativeAd has returned.
            adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    nativeAdView.setNativeAd(unifiedNativeAd);
                }

            })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("NativeAds", "Not Loaded Context");
        }
    }

    /**
     * The dialog is dismissed before the fragment goes away, and the history database opened
     * earlier is closed.
     */
    @Override
    public void onDestroy() {
        // dismiss progress dialog
        dismissProgressDialog();
        if (recentSearchHistory != null) recentSearchHistory.close();
        super.onDestroy();
    }

    /**
     * Load search tags and recommended stations from the server
     */
    public void loadSearchTags() {

        // Refreshes the recent-search chips first, then creates the request for search tags and
        // recommended stations. All UI changes happen in the listener callbacks below, which hide
        // or fill the tag and recommendation sections.
        loadRecentSearches();

        searchTagLoader = new SearchRecommendedRequest(new SearchRecommendedRequest.ResultListener() {
            @Override
            public void onStart() {
                isAdded();
            }

            @Override
            public void onFailure() {
                // On failure both the tag and the recommendation sections are hidden; exceptions
                // here are printed and ignored.
                try {
                    tagsLabel.setVisibility(View.GONE);
                    tagChipGroup.setVisibility(View.GONE);
                    recommendedLabel.setVisibility(View.GONE);
                    recommendedRecycler.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                // An empty reply leaves both sections as they were.
                if (response == null || response.length() == 0) {
                    return;
                }
                try {
                    // get json object response
                    JSONObject jsonResponse = new JSONObject(response);
                    // get the status
                    int responseCode = jsonResponse.getInt("success");

                    // The success field must be 1; any other value leaves the UI untouched, and a
                    // missing field throws JSONException, which is caught at the end.
                    if (responseCode == 1) {
                        // show hide views
                        if (tagsLabel != null && recommendedLabel != null) {
                            tagsLabel.setVisibility(View.VISIBLE);
                            recommendedLabel.setVisibility(View.VISIBLE);
                        }

                        // load the search tags
                        JSONObject jsonData = jsonResponse.getJSONObject("data");
                        // data is required; if it is missing, getJSONObject throws and neither
                        // tags nor recommendations are updated. Inside it, search_tag and reco are
                        // optional, and a missing one hides its section.
                        if (jsonData.has("search_tag")) {
                            JSONArray tagsList = jsonData.getJSONArray("search_tag");

                            if (tagsList.length() > 0) {
                                SearchTag searchTag;
                                JSONObject tag;
                                // The list is rebuilt from scratch and cached as a whole, so the
                                // cache always mirrors the last server response. The chips
                                // are rebuilt too, so a reload does not repeat them.
                                searchTags = new ArrayList<>();
                                tagChipGroup.removeAllViews();
                                for (int i = 0; i < tagsList.length(); i++) {
                                    tag = tagsList.getJSONObject(i);

                                    // A tag joins searchTags only together with its chip, so if
                                    // the activity is gone the cached tag list is saved without
                                    // those entries.
                                    if (getActivity() != null) {
                                        final Chip chip = new Chip(getActivity());
                                        searchTag = new SearchTag();
                                        // Every tag object needs a term string; a missing one
                                        // throws, which stops the remaining tags and the cache
                                        // save but keeps the chips already added.
                                        searchTag.setTerm(tag.getString("term"));
                                        searchTags.add(searchTag);
                                        chip.setText(tag.getString("term"));
                                        // Ids start at 0 here, one lower than in the other chip
                                        // builders.
                                        chip.setId(i);
                                        chip.setTextColor(getActivity().getResources().getColor(2131100491));
                                        chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(2131099701));

                                        chip.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                searchEditText.setText(chip.getText().toString());
                                                searchEditText.setSelection(chip.getText().length());
                                                searchEditText.requestFocus();
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }

                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                                                if (!NetworkUtils.isOnline(getActivity())) {
                                                    return;
                                                }

                                                if (chip.getText().toString().length() == 0) {
                                                    return;
                                                }

                                                searchQuery = chip.getText().toString();
                                                searchStations();
                                            }
                                        });

                                        tagChipGroup.addView(chip);
                                    }
                                }

                                // save the tags list
                                CacheManager.getInstance().saveSearchTags(searchTags);
                            } else {

                                // An empty tag array hides the tag label and chips.
                                tagsLabel.setVisibility(View.GONE);
                                tagChipGroup.setVisibility(View.GONE);
                            }
                        } else {
                            tagsLabel.setVisibility(View.GONE);
                            tagChipGroup.setVisibility(View.GONE);
                        }

                        // load the recommended stations
                        if (jsonData.has("reco")) {
                            JSONArray recommendedList = jsonData.getJSONArray("reco");

                            if (recommendedList.length() > 0) {

                                Station station;
                                JSONObject stationData;
                                // Each recommendation object must carry all seven string fields
                                // read below; a missing key throws JSONException and skips the
                                // remaining items, the cache save and the adapter update.
                                recommendedStations = new ArrayList<>();
                                for (int i = 0; i < recommendedList.length(); i++) {
                                    stationData = recommendedList.getJSONObject(i);

                                    station = new Station();
                                    station.setStationId(stationData.getString("st_id"));
                                    station.setName(stationData.getString("name"));
                                    station.setImage(stationData.getString("image"));
                                    station.setGenre(stationData.getString("genre"));
                                    station.setRegion(stationData.getString("region"));
                                    station.setLink(stationData.getString("st_link"));
                                    station.setCountryName(stationData.getString("country_name"));

                                    recommendedStations.add(station);
                                }

                                // Cached only when non-empty, so onActivityCreated's cache
                                // check never restores an empty recommendation list.
                                if (recommendedStations.size() > 0) {
                                    // cache the recommended list
                                    CacheManager.getInstance().saveRecommendedStations(recommendedStations);

                                    // update the recommended list
                                    recommendedAdapter.setItems(recommendedStations);
                                }

                            } else {

                                // An empty or missing reco array hides the recommendation label
                                // and list.
                                recommendedLabel.setVisibility(View.GONE);
                                recommendedRecycler.setVisibility(View.GONE);
                            }
                        } else {
                            recommendedLabel.setVisibility(View.GONE);
                            recommendedRecycler.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Get the search results
     */
    public void searchStations() {

        // Prevents overlapping searches. Because loadingState is only set when the request's
        // onStart sees isAdded() true, that guard can be bypassed.
        if (loadingState == 1) {
            // loading is in progress
            return;
        }

        // Builds the request from searchQuery, countryFilter and freqFilter. Before that, the
        // query goes to the application history as is, even when null or empty. Only a non-empty
        // query becomes the cached last query that the filter chips restore. Exceptions in this
        // block are ignored, so the search still goes ahead.
        try {
            // open search history database
            if (recentSearchHistory == null) {
                recentSearchHistory = new RadioDao(getActivity());
                recentSearchHistory.openWritableDatabase();
            }

            AppApplication.getInstance().addHistoryEntry(searchQuery);

            if (searchQuery != null && !searchQuery.equals("")) {
                CacheManager.getInstance().setLastQuery(searchQuery);
            }
        } catch (Exception e) {

        }

        // countryFilter may be null here while freqFilter defaults to an empty string; the request
        // receives both as they are.
        stationSearchTask = new SearchRequest(searchQuery, countryFilter, freqFilter, new SearchRequest.ResultListener() {
            @Override
            public void onStart() {
                // The progress dialog and the loading flag are set only while the fragment is
                // attached.
                if (isAdded()) {
                    loadingState = 1;
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(2131951997));
                    // The key listener returns false in every case, so the back key goes on to the
                    // dialog's normal handling.
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    if (stationSearchTask != null) {
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });

                    // Touches outside the dialog do not dismiss it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure() {
                // The flag is cleared before touching the dialog, so a later search is allowed
                // even if dismissing fails.
                loadingState = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onSuccess(String response) {
                loadingState = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty reply puts the screen back in the idle state, with the results list
                // hidden and the empty layout shown.
                if (response == null || response.length() == 0) {
                    if (NetworkUtils.isOnline(getActivity())) {
                        stationRecycler.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    } else {
                        stationRecycler.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        // get json object response
                        JSONObject jsonResponse = new JSONObject(response);
                        // get the status
                        int responseCode = jsonResponse.getInt("success");

                        // message is read up front and must exist; without it getString throws,
                        // and the catch below drops the reply after the loading flag was already
                        // cleared.
                        String message = jsonResponse.getString("message");

                        // check status
                        if (responseCode == 1) {
                            // A success reply without a data key keeps whatever the list showed
                            // before.
                            if (!jsonResponse.has("data")) {
                                return;
                            }

                            Object data = jsonResponse.get("data");

                            // data may be a string instead of an array. An empty string is tracked
                            // as an empty search and shows the idle state, while any other
                            // non-array value is ignored.
                            if (!(data instanceof JSONArray)) {
                                if (data instanceof String) {
                                    if (jsonResponse.getString("data").length() == 0) {
                                        AnalyticsTracker.getInstance().trackEmptySearch(searchQuery);
                                        stationRecycler.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                return;
                            }

                            JSONArray stationsArray = jsonResponse.getJSONArray("data");

                            // An empty array leaves the previous results on screen and only shows
                            // the server's message in a toast.
                            if (stationsArray.length() > 0) {

                                Station station;
                                JSONObject stationJson;
                                // A new list replaces the field and is the one passed to the
                                // adapter below, so the click handlers index the same list the
                                // rows come from.
                                stations = new ArrayList<>();

                                for (int i = 0; i < stationsArray.length(); i++) {
                                    stationJson = stationsArray.getJSONObject(i);

                                    station = new Station();
                                    // Like recommendations, each result must provide all seven
                                    // string fields; a missing one throws JSONException, and
                                    // nothing from this reply reaches the adapter.
                                    station.setStationId(stationJson.getString("st_id"));
                                    station.setName(stationJson.getString("name"));
                                    station.setImage(stationJson.getString("image"));
                                    station.setGenre(stationJson.getString("genre"));
                                    station.setRegion(stationJson.getString("region"));
                                    station.setLink(stationJson.getString("st_link"));
                                    station.setCountryName(stationJson.getString("country_name"));

                                    stations.add(station);
                                }

                                stationRecycler.setVisibility(View.VISIBLE);

                                // Example: two results with isAutoPlayEnabled true become [AdItem,
                                // S1, S2] before the adapter sees them.
                                if (stations != null && stations.size() > 0) {
                                    insertAdPlaceholder();
                                }

                                if (stationAdapter != null) {
                                    stationAdapter.setItems(stations);
                                }
                                stationRecycler.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                // The first element is selected, and played if playback is ready,
                                // only when no station is current. If an AdItem was prepended,
                                // element 0 is not a Station and nothing is selected.
                                if (AppApplication.getInstance().getCurrentStation() == null) {
                                    if ((stations.get(0)) instanceof Station) {
                                        Station firstStation = (Station) stations.get(0);
                                        AppApplication.getInstance().setCurrentStation(firstStation);
                                        try {
                                            // The host must be a BaseActivity; any exception from
                                            // the cast or the media controller is printed and
                                            // ignored.
                                            if (((BaseActivity) getActivity()).isPlaybackReady()) {
                                                MediaControllerCompat.getMediaController(getActivity())
                                                        .getTransportControls()
                                                        .play();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // station list is empty
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else if (responseCode == 0) {

                            // A success value of 0 means no results: the fixed "No data found"
                            // text is shown, and a non-empty query is removed from the application
                            // history and tracked as an empty search. Other success values leave
                            // the screen unchanged.
                            stationRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyMessageView.setText("No data found");

                            if (searchQuery != null && !searchQuery.equals("")) {
                                AppApplication.getInstance().deleteHistoryEntry(searchQuery);
                                AnalyticsTracker.getInstance().trackEmptySearch(searchQuery);
                            }

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    /**
     * Toggles the favourite state of the station at the given position. A position of -1, an index
     * past the end of stations and an ad row are all ignored. notifyDataSetChanged then rebinds
     * every row so the change shows; exceptions from the favourite calls are swallowed, but the
     * rebind still happens.
     */
    @Override
    public void onButtonClick(View view, int position) {

        if (position != -1) {
            if (stations.size() <= position) {
                return;
            }

            if (!((stations.get(position)) instanceof Station)) {
                return;
            }

            Station station = (Station) stations.get(position);
            if (station != null) {
                try {
                    if (AppApplication.getInstance().isFavorite(station)) {
                        AppApplication.getInstance()
                                .removeFavorite(station);
                    } else {
                        AppApplication.getInstance()
                                .addToFavorite(station);
                    }
                } catch (Exception e) {

                }
                // update the data set
                stationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Plays a tapped result. When offline it shows a toast. When online with playback ready, it
     * makes the station current, queues the result list at the tapped position, tracks the play
     * location, calls the application's loadAdEveryThirdPlay, starts playback and opens the player
     * screen. Ad rows return early, and when playback is not ready nothing happens.
     */
    @Override
    public void onStationClick(View view, int position) {
        if (NetworkUtils.isOnline(getActivity())) {

            if (!((stations.get(position)) instanceof Station)) {
                return;
            }

            Station station = (Station) stations.get(position);
            try {
                if (((BaseActivity) getActivity()).isPlaybackReady()) {
                    AppApplication.getInstance()
                            .setCurrentStation(station);

                    // The whole result list is queued, including any AdItem, and position is its
                    // index in that list.
                    PlaybackQueue.getInstance().setQueue(stations);
                    // The index must match the queued list, so it is set right after setQueue and
                    // before playback starts.
                    PlaybackQueue.getInstance()
                            .setIndex(position);

                    AppApplication.getInstance()
                            .getAnalyticsTracker()
                            .trackPlayLocation("Search");

                    AppApplication.getInstance().loadAdEveryThirdPlay(getActivity(), "YOUR_AD_UNIT_ID");

                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();

                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(2131951970), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles share and options; in every case it still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menuShare) {
            try {
                AppApplication.getInstance().shareApp();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (itemId == R.id.menuOptions) {
            OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
            // Shows the options dialog on the child fragment manager-like object returned by getChildFragmentManager().
            optionsDialogFragment.show(getChildFragmentManager(), optionsDialogFragment.getTag());
        }

        return super.onOptionsItemSelected(menuItem);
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
    public void onStart() {
        super.onStart();
    }

    /**
     * Wires the country and frequency chip groups and labels to open the matching filter screen,
     * and the clear-history button to a confirmation dialog. It is called from onCreateView after
     * those views are bound. The whole body sits in one try, so a failure while registering one
     * listener skips all the listeners after it.
     */
    public void setupFilterClicks() {
        try {
            freqChipGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (CacheManager.getInstance().getLastQuery() != null)
                            CacheManager.getInstance().setLastQuery(CacheManager.getInstance().getLastQuery());

                        Intent intent = new Intent(getActivity(), FilterFreqActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the filter
                        // activity forward, clearing the activities above it, rather than stacking
                        // a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The country chip group and the country label below both open the country filter
            // screen, just as the frequency group and label both open the frequency one.
            countryChipGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (CacheManager.getInstance().getLastQuery() != null)
                            CacheManager.getInstance().setLastQuery(CacheManager.getInstance().getLastQuery());

                        Intent intent = new Intent(getActivity(), FilterCountryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            countryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (CacheManager.getInstance().getLastQuery() != null)
                            CacheManager.getInstance().setLastQuery(CacheManager.getInstance().getLastQuery());

                        Intent intent = new Intent(getActivity(), FilterCountryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            freqLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (CacheManager.getInstance().getLastQuery() != null)
                            CacheManager.getInstance().setLastQuery(CacheManager.getInstance().getLastQuery());

                        Intent intent = new Intent(getActivity(), FilterFreqActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            clearHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Confirming clears the history through the application object and hides
                        // the whole recent-search section; the negative button only closes the
                        // dialog.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(2131952014)
                                .setTitle(2131952011).setPositiveButton(2131952072, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppApplication.getInstance().clearHistory();
                                recentLabel.setVisibility(View.GONE);
                                clearHistoryButton.setVisibility(View.GONE);
                                recentChipGroup.removeAllViews();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(2131951971, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the recent-search chips from the history database. The group is emptied first. When
     * the count is above zero, the label and clear button are shown with one chip per stored
     * entry; otherwise they are hidden. Each chip searches exactly like a tag chip. Without an
     * activity nothing happens, and any exception is swallowed, leaving the section partly built.
     */
    public void loadRecentSearches() {

        try {
            if (getActivity() == null) {
                return;
            }

            // recent searches
            if (recentSearchHistory == null) {
                recentSearchHistory = new RadioDao(getActivity());
                recentSearchHistory.openWritableDatabase();
            }
            if (recentChipGroup != null) {
                recentChipGroup.removeAllViews();
            }
            // The count and the entry list come from two separate database calls; a null entry
            // list shows the label and button with no chips.
            if (recentSearchHistory.getSearchCount() > 0) {
                recentLabel.setVisibility(View.VISIBLE);
                clearHistoryButton.setVisibility(View.VISIBLE);

                List entries = recentSearchHistory.getSearches();

                if (entries != null) {
                    int i = 1;
                    for (Object entry : entries) {

                        // Entries must be SearchTag objects, and the term becomes the chip text.
                        final SearchTag tag = (SearchTag) entry;
                        if (getActivity() != null) {
                            final Chip chip = new Chip(getActivity());
                            chip.setText(tag.getTerm());
                            chip.setId(i);
                            chip.setTextColor(getActivity().getResources().getColor(2131100491));
                            chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(2131099701));

                            chip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchEditText.setText(chip.getText().toString());
                                    searchEditText.setSelection(chip.getText().length());
                                    searchEditText.requestFocus();
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }

                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                                    if (!NetworkUtils.isOnline(getActivity())) {
                                        return;
                                    }

                                    if (chip.getText().toString().length() == 0) {
                                        return;
                                    }

                                    searchQuery = chip.getText().toString();
                                    searchStations();
                                }
                            });
                            i++;
                            recentChipGroup.addView(chip);
                        }

                    }
                }
            } else {
                recentLabel.setVisibility(View.GONE);
                clearHistoryButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * The back button defers to the activity's back handling. The clear button resets the query,
     * the text field and the cached last query, then empties the adapter. setText("") triggers
     * onTextChanged with empty text, which resets the rest of the screen.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.buttonBack) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.buttonClearSearchText) {
            try {
                searchQuery = "";
                searchEditText.setText("");
                // With an empty cached query, later filter-chip changes do not restore the old
                // text.
                CacheManager.getInstance().setLastQuery("");

                if (stationAdapter != null && stationAdapter.getItemCount() > 0) {
                    if (stations != null && stations.size() != 0) {
                        // Only the adapter gets the empty list; the stations field keeps its
                        // previous contents.
                        stationAdapter.setItems(new ArrayList<>());
                    }
                }
            } catch (Exception e) {
                Log.e("Check123", "Error" + e);
            }
        }
    }

    /**
     * Only the keyboard search action is handled, and it is always consumed. The text is trimmed,
     * so "  jazz " becomes "jazz", and the search runs only when online and the trimmed text is
     * non-empty. Other actions return false and get default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchQuery = searchEditText.getText().toString().trim();
            if (!NetworkUtils.isOnline(getActivity())) {
                return true;
            }

            if (searchQuery.length() == 0) {
                return true;
            }

            searchStations();

            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    /**
     * Typing never searches by itself: non-empty text only shows the clear button. When the text
     * becomes empty the screen goes back to idle: recent searches are reloaded, the results
     * adapter is emptied, and the suggestion area is shown or fetched again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            // clear search text
            searchQuery = "";

            // hide the clear search text button
            clearTextButton.setVisibility(View.GONE);

            Log.e("Check123", "done " + countryFilter + "Done2 " + countryFilter);
            // Searches again only while a filter is set, with the filter alone.
            if ((countryFilter != null && !countryFilter.equals("")) || (freqFilter != null && !freqFilter.equals(""))) {
                Log.e("Check123", "done");
                searchStations();
            }

            loadRecentSearches();

            // clear the adapter
            if (stationAdapter != null && stationAdapter.getItemCount() > 0) {
                if (stations != null && stations.size() != 0) {
                    stationAdapter.setItems(new ArrayList<>());
                }
            }

            stationRecycler.setVisibility(View.GONE);
            // Offline: the message view is shown with whatever text it last held.
            if (!NetworkUtils.isOnline(getActivity())) {
                emptyLayout.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                return;
            } else if (recommendedStations != null) {
                if (recommendedStations.size() != 0) {
                    emptyMessageView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyMessageView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // load the search tags and the recommended stations
                    loadSearchTags();
                }
            } else {
                emptyMessageView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // load the search tags and the recommended stations
                loadSearchTags();
            }

        } else {
            // show the clear search text button
            clearTextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // empty
    }

    /**
     * Shows the host's country filter as a chip bearing the filter's label, stores its key
     * upper-cased in countryFilter and restores the cached last query into the edit text. Example:
     * key "de" with label "Germany" gives a chip reading "Germany" and countryFilter "DE". With a
     * null label nothing changes, and any exception is swallowed.
     */
    public void showCountryFilterChip() {
        try {
            String key = ((SearchStationActivity) getActivity()).getCountryFilter().getKey();
            String val = ((SearchStationActivity) getActivity()).getCountryFilter().getLabel();

            if (val != null) {
                Chip chip = new Chip(getActivity());
                chip.setTextColor(getActivity().getResources().getColor(2131100491));
                chip.setCloseIconTint(ColorStateList.valueOf(getActivity().getResources().getColor(2131100491)));
                chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(2131099701));
                chip.setText(val);
                // The chip itself does not react to taps; only its close icon does.
                chip.setCloseIconVisible(true);
                chip.setCheckable(false);
                chip.setClickable(false);

                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing the chip clears countryFilter, empties the adapter, restores
                        // the last non-empty query, clears the filter held by CacheManager and
                        // searches again without the country.
                        try {
                            Chip chip = (Chip) view;

                            countryChipGroup.removeView(chip);
                            countryLabel.setVisibility(View.VISIBLE);
                            countryFilter = "";

                            if (stationAdapter != null && stationAdapter.getItemCount() > 0) {
                                if (stations != null && stations.size() != 0) {
                                    stationAdapter.setItems(new ArrayList<>());
                                }
                            }

                            if (CacheManager.getInstance().getLastQuery() != null) {
                                if (!CacheManager.getInstance().getLastQuery().equals("")) {
                                    searchQuery = CacheManager.getInstance().getLastQuery();
                                    // Setting non-empty text fires onTextChanged, which only shows
                                    // the clear button.
                                    searchEditText.setText(CacheManager.getInstance().getLastQuery());
                                }
                            }

                            CacheManager.getInstance().setCountryFilter(null);

                            searchStations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The chip takes the country label's place until it is closed.
                countryChipGroup.addView(chip);
                countryChipGroup.setVisibility(View.VISIBLE);
                countryLabel.setVisibility(View.GONE);

                if (key != null) {
                    key = key.toUpperCase();
                }

                if (CacheManager.getInstance().getLastQuery() != null) {
                    if (!CacheManager.getInstance().getLastQuery().equals("")) {
                        searchQuery = CacheManager.getInstance().getLastQuery();
                        searchEditText.setText(CacheManager.getInstance().getLastQuery());
                    }
                }

                // Set last, after the query restore, and only when a label exists; onCreateView
                // still runs the search even if this line is never reached.
                countryFilter = key;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Works like showCountryFilterChip, except that the chip shows the filter's key while
     * freqFilter receives its value, and a null key rather than a null label skips everything.
     * Example: key K with value V shows a chip reading K and sends V as the frequency filter; a
     * null value keeps freqFilter as it was.
     */
    public void showFreqFilterChip() {
        try {
            String key = ((SearchStationActivity) getActivity()).getFreqFilter().getKey();
            String val = ((SearchStationActivity) getActivity()).getFreqFilter().getValue();

            if (key != null) {
                Chip chip = new Chip(getActivity());
                chip.setTextColor(getActivity().getResources().getColor(2131100491));
                chip.setCloseIconTint(ColorStateList.valueOf(getActivity().getResources().getColor(2131100491)));
                chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(2131099701));
                chip.setText(key);
                chip.setCloseIconVisible(true);
                chip.setCheckable(false);
                chip.setClickable(false);

                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Chip chip = (Chip) view;

                            // Closing works like the country chip: freqFilter is cleared, the list
                            // emptied, the last query restored, the cached frequency filter
                            // cleared and the search repeated.
                            freqChipGroup.removeView(chip);
                            freqLabel.setVisibility(View.VISIBLE);
                            freqFilter = "";

                            if (stationAdapter != null && stationAdapter.getItemCount() > 0) {
                                if (stations != null && stations.size() != 0) {
                                    stationAdapter.setItems(new ArrayList<>());
                                }
                            }

                            if (CacheManager.getInstance().getLastQuery() != null) {
                                if (!CacheManager.getInstance().getLastQuery().equals("")) {
                                    searchQuery = CacheManager.getInstance().getLastQuery();
                                    searchEditText.setText(CacheManager.getInstance().getLastQuery());
                                }
                            }

                            CacheManager.getInstance().setFreqFilter(null);

                            searchStations();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                freqChipGroup.addView(chip);
                freqChipGroup.setVisibility(View.VISIBLE);
                freqLabel.setVisibility(View.GONE);

                if (CacheManager.getInstance().getLastQuery() != null) {
                    if (!CacheManager.getInstance().getLastQuery().equals("")) {
                        searchQuery = CacheManager.getInstance().getLastQuery();
                        searchEditText.setText(CacheManager.getInstance().getLastQuery());
                    }
                }

                if (val != null) {
                    freqFilter = val;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Plays a recommended station. The queue is a new list copied from recommendedStations, so
     * later reloads of that field do not change what is queued. Playback starts before the play
     * location is tracked and the player opens, and loadAdEveryThirdPlay is not called here. When
     * offline it shows a toast; when playback is not ready nothing happens.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (NetworkUtils.isOnline(getActivity())) {
            // The position is used without a range check and must index recommendedStations, which
            // matches the adapter because both hold the list last passed to setItems.
            Station station = (Station) recommendedStations.get(position);
            try {
                if (((BaseActivity) getActivity()).isPlaybackReady()) {
                    AppApplication.getInstance()
                            .setCurrentStation(station);

                    List stationQueue = new ArrayList<>();
                    stationQueue.addAll(recommendedStations);

                    PlaybackQueue.getInstance().setQueue(stationQueue);
                    PlaybackQueue.getInstance()
                            .setIndex(position);

                    MediaControllerCompat.getMediaController(getActivity())
                            .getTransportControls()
                            .play();

                    AppApplication.getInstance()
                            .getAnalyticsTracker()
                            .trackPlayLocation("Search");

                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(2131951970), Toast.LENGTH_SHORT).show();
        }
    }
}
