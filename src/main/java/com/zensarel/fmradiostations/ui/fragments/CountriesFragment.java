/*
 * Shows a four-column grid of countries with a search box that filters it. Tapping a country opens
 * CountryStationsActivity when the device is online. The list comes from the CacheManager cache,
 * or from a CountryListRequest whose listener parses the JSON reply, fills the adapter and caches
 * the result. Loading is triggered from onActivityCreated, from setUserVisibleHint when the page
 * becomes visible, and from a tap on the prompt layout, which works as a retry or message area.
 * The search box shows a clear icon while it has text, and a tap on the box clears that text.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.api.CountryListRequest;

import utils.NetworkUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.AdItem;
import model.ImageCountItem;
import utils.CacheManager;

import adapters.ImageTextCountAdapter;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.CountryStationsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountriesFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener, ImageTextCountAdapter.ClickListener {
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private LinearLayout listLayout;
    private LinearLayout promptLayout;
    private ImageView messageIcon;
    private TextView messageText;
    /**
     * True while the search box holds text. onTouch uses it to decide whether a tap clears the
     * box.
     */
    private boolean hasSearchText = false;
    /**
     * A raw list that is handed to the adapter and replaced whole by a cache read or a fetch.
     * onStart may drop a leading AdItem from it.
     */
    private List countries;
    private ImageTextCountAdapter countriesAdapter;
    /**
     * Stays null until the first fetch. onActivityCreated checks it to tell whether a load has
     * already been started.
     */
    private CountryListRequest countriesRequest;
    private ConstraintLayout rootLayout;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;

    private void fetchCountries() {
        // The listener drives the UI. onStart shows a wait dialog, onFailure shows the prompt, and
        // onSuccess parses the reply and swaps the list in.
        countriesRequest = new CountryListRequest(new CountryListRequest.ResultListener() {
            @Override
            public void onStart() {
                // The isAdded guard matters because getActivity() and getString() need an attached
                // fragment.
                if (isAdded()){
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.str_please_wait));

                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                }
                            }catch (Exception e){
                            }

                            // Returning false lets the dialog handle Back itself, so the key is
                            // never consumed here.
                            return false;
                        }
                    });
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure() {
                try{
                    promptLayout.setVisibility(View.VISIBLE);
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                }
            }


            @Override
            public void onSuccess(String response) {
                try{
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A null or empty reply falls through to the error branch at the end.
                if (response != null && response.length()!= 0){
                    try {
                        JSONObject countriesResponse = new JSONObject(response);
                        // The reply must have an int "success" and a string "message". Each "data"
                        // entry needs "cc", "image", "total_radio_stations", "c_name" and
                        // "c_lang". Any missing key throws JSONException, which shows the prompt.
                        int success = countriesResponse.getInt("success");
                        String message = countriesResponse.getString("message");

                        if (success == 1){
                            if (countriesResponse.has("data")) {
                                JSONArray dataArray = countriesResponse.getJSONArray("data");
                                // An empty data array changes nothing, so whatever list or prompt
                                // was visible stays.
                                if (dataArray.length() > 0) {
                                    countries = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        ImageCountItem countryItem = new ImageCountItem();
                                        countryItem.setCountryCode(dataObject.getString("cc"));
                                        countryItem.setImage(dataObject.getString("image"));
                                        countryItem.setTotalStations(dataObject.getString("total_radio_stations"));
                                        countryItem.setCountryName(dataObject.getString("c_name"));
                                        countryItem.setLanguage(dataObject.getString("c_lang"));
                                        countries.add(countryItem);
                                    }
                                    // The parsed list is cached so later view creations reuse it
                                    // without going to the network.
                                    CacheManager.getInstance().setCachedCountries(countries);
                                    if (countries != null && countries.size() > 0){
                                        refreshList();
                                    }
                                    if (countriesAdapter != null) {
                                        countriesAdapter.setItems(countries);
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                    promptLayout.setVisibility(View.GONE);
                                }
                            }
                        }else if (success == 0) {
                            recyclerView.setVisibility(View.GONE);
                            promptLayout.setVisibility(View.VISIBLE);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        promptLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty reply while online shows a cloud-off icon with error text. When
                    // offline, the prompt is shown with its current content.
                    if (NetworkUtils.isConnected(getActivity())) {
                        recyclerView.setVisibility(View.GONE);
                        promptLayout.setVisibility(View.VISIBLE);
                        messageIcon.setImageResource(R.drawable.ic_baseline_cloud_off_24);
                        messageText.setText(getString(R.string.str_error_text));
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        promptLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    //Called after onCreateView
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are set up here because the views were found in onCreateView, which runs
        // first.
        if (isAdded()) {
            promptLayout.setOnClickListener(this);
            searchEditText.addTextChangedListener(this);
            searchEditText.setOnFocusChangeListener(this);
            searchEditText.setOnTouchListener(this);

            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
            searchEditText.setCompoundDrawablePadding(20);
            int numberOfColumns = 4;
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is built on an empty list so it exists before any data arrives. Later
            // loads push data in through setItems.
            countries = new ArrayList<>();
            countriesAdapter = new ImageTextCountAdapter(getActivity(), countries, false, getActivity());
            countriesAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(countriesAdapter);

            if (NetworkUtils.isConnected(getActivity())) {
                // Loading happens here only when no request exists or an earlier one filled the
                // cache, and the fragment is visible; otherwise setUserVisibleHint triggers it.
                // The cache is preferred over the network.
                if ((countriesRequest == null || CacheManager.getInstance().hasCachedCountries()) && getUserVisibleHint()) {
                    if (CacheManager.getInstance().hasCachedCountries()) {
                        countries = CacheManager.getInstance().getCachedCountries();
                        if (countriesAdapter != null) {
                            countriesAdapter.setItems(countries);
                        }
                    } else {
                        fetchCountries();
                    }
                }
            } else {
                // When offline, only the prompt is shown, and tapping it once the device is online
                // retries the load.
                promptLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_countries, container, false);
        recyclerView = view.findViewById(R.id.countries_list);
        searchEditText = view.findViewById(R.id.search_editText);
        listLayout = view.findViewById(R.id.countries_layout);
        promptLayout = view.findViewById(R.id.prompt_layout);
        messageIcon = view.findViewById(R.id.ic_country_message);
        messageText = view.findViewById(R.id.text_country_message);
        rootLayout = view.findViewById(R.id.onboard_root_layout);
        toolbar = view.findViewById(R.id.toolbar_general);

        return view;
    }

    @Override
    public void onItemClick(Object object) {
        // When offline, a toast appears and no screen opens.
        if (NetworkUtils.isConnected(getActivity())) {
            if (object instanceof ImageCountItem) {
                ImageCountItem imageCountItem = (ImageCountItem) object;
                Intent intent = new Intent(getActivity(), CountryStationsActivity.class);
                intent.putExtra("station_model", imageCountItem);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_no_connection_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before onActivityCreated, so isAdded and a null countries list
        // are both tolerated. A fetch starts only when the page is visible, the device is online
        // and the list is empty.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (NetworkUtils.isConnected(getActivity())) {
                if (isVisibleToUser && isAdded()) {
                    if (countries == null || countries.size() == 0) {
                        fetchCountries();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (searchEditText != null) {
                // Clearing focus on resume fires onFocusChange, which resets the icon and the flag
                // for the current text.
                searchEditText.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A leading AdItem is removed on each start. For example, [AdItem, A, B] becomes [A, B],
        // and a list whose first item is a country is left alone.
        if (countriesAdapter != null && countries.size()>0){
            Object object = countries.get(0);
            if (object instanceof AdItem){
                countries.remove(0);
                refreshList();
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive a fragment destroyed while a request is
        // still pending.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A prompt tap acts only when the fragment is attached and online. It always swaps the
            // prompt for the list, but it fetches only if the list is still empty.
            case R.id.prompt_layout:
                if (!isAdded()){
                    return;
                }
                if (NetworkUtils.isConnected(getActivity())) {
                    promptLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        if (countries == null || countries.size() == 0) {
                            fetchCountries();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.search_editText:
                try {
                    // Every branch sets the same search icon, so only hasSearchText differs. It
                    // becomes true when the trimmed text is non-empty, so "   " counts as empty
                    // here but as text in onTextChanged.
                    if (hasFocus && searchEditText.getText().toString().trim().length() == 0) {
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
                        searchEditText.setCompoundDrawablePadding(20);
                        hasSearchText = false;
                    } else if (searchEditText.getText().toString().trim().length() > 0) {
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
                        searchEditText.setCompoundDrawablePadding(20);
                        hasSearchText = true;
                    } else {
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
                        searchEditText.setCompoundDrawablePadding(20);
                        hasSearchText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text adds the clear icon at the end of the field and sets the flag that lets a
        // tap clear it.
        if (s.length() > 0) {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, R.drawable.clear_search_result, 0);
            searchEditText.setCompoundDrawablePadding(20);
            hasSearchText = true;
        } else {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
            searchEditText.setCompoundDrawablePadding(20);
            hasSearchText = false;
        }
        if (countriesAdapter != null) {
            // Each change runs the adapter's filter. An emptied query also scrolls back to the
            // first country.
            countriesAdapter.getFilter().filter(s);
            if (s.length() == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any finger lift on the field while it holds text clears it, not only a lift on the clear
        // icon. Returning false lets the EditText still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasSearchText) {
                searchEditText.setText("");
                searchEditText.clearFocus();
            }
        }
        return false;
    }
}
