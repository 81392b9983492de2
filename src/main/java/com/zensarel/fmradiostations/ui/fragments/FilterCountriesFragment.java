/*
 * Lets the user pick a country to narrow the station search. The rows come from CacheManager when
 * a list is already cached; otherwise CountryListRequest is called and its JSON reply is parsed
 * into ImageCountItem rows, which are then cached. Typing in the search box filters the rows
 * through the adapter's Filter. A tap stores the country and reopens the search screen with the
 * country as an extra.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.api.CountryListRequest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ImageCountItem;
import utils.CacheManager;

import adapters.SimpleTextAdapter;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country list of the search filter (FilterCountryActivity). The chosen country goes back to
 * SearchStationActivity as "search_country_model" and into CacheManager.
 */
public class FilterCountriesFragment extends Fragment implements TextWatcher, SimpleTextAdapter.ClickListener {
    /**
     * The adapter starts with this empty list; a successful fetch assigns a fresh list to the
     * field and hands it to the adapter through setItems.
     */
    private List countries = new ArrayList<>();
    private SimpleTextAdapter countriesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.filter_list);
        EditText searchEditText = view.findViewById(R.id.filter_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        countriesAdapter = new SimpleTextAdapter(getActivity(), countries, false, getActivity());
        countriesAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(countriesAdapter);
        searchEditText.addTextChangedListener(this);

        // The country list is the one CountriesFragment caches.
        if (CacheManager.getInstance().hasCachedCountries()) {
            countriesAdapter.setItems(CacheManager.getInstance().getCachedCountries());
        } else {
            fetchCountries();
        }
        return view;
    }

    private void fetchCountries() {
        new CountryListRequest(new CountryListRequest.ResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                // The reply can arrive after the fragment is detached; getString throws when the
                // fragment is not attached, so the toast is skipped then.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.str_error_text), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A reply whose success is not 1, or which has no data key, changes nothing
                    // and shows no toast. A missing or non-numeric success key throws
                    // JSONException and ends in onFailure.
                    if (jsonResponse.getInt("success") == 1 && jsonResponse.has("data")) {
                        JSONArray dataArray = jsonResponse.getJSONArray("data");
                        countries = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            ImageCountItem countryItem = new ImageCountItem();
                            // Every field is read with getString, which throws on a missing key,
                            // so one incomplete entry discards the whole reply and the list is
                            // left as it was.
                            countryItem.setCountryCode(dataObject.getString("cc"));
                            countryItem.setImage(dataObject.getString("image"));
                            countryItem.setTotalStations(dataObject.getString("total_radio_stations"));
                            countryItem.setCountryName(dataObject.getString("c_name"));
                            countryItem.setLanguage(dataObject.getString("c_lang"));
                            countries.add(countryItem);
                        }
                        // An empty data array is not cached, so the next opening fetches again,
                        // but the empty list is still shown.
                        if (countries.size() > 0) {
                            CacheManager.getInstance().setCachedCountries(countries);
                        }
                        countriesAdapter.setItems(countries);
                    }
                } catch (JSONException e) {
                    // Parse errors reuse the network-failure path, so the user sees the same error
                    // toast for both.
                    onFailure();
                }
            }
        });
    }

    @Override
    public void onItemClick(Object item) {
        // The adapter hands back a plain Object, so the cast is guarded; other item types are
        // ignored.
        if (item instanceof ImageCountItem) {
            CacheManager.getInstance().setCountryModel((ImageCountItem) item);
            // CLEAR_TOP closes this screen and starts the search screen below it again, which
            // reads the filter in onCreate.
            Intent intent = new Intent(getActivity(), SearchStationActivity.class);
            intent.putExtra("search_country_model", (ImageCountItem) item);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke runs the adapter's filter with the whole current text, not only the
        // changed characters.
        countriesAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
