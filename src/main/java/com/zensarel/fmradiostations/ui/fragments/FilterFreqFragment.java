/*
 * Lets the user pick a frequency band for the station search. Nothing is cached, so every new view
 * calls FrequencyListRequest and parses its JSON reply into TextItem rows of key and value. Typing
 * in the search box filters the rows. A tap saves the band in CacheManager and reopens the search
 * screen with the band as an extra.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.api.FrequencyListRequest;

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

import model.TextItem;
import utils.CacheManager;

import adapters.TextListAdapter;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frequency list of the search filter (FilterFreqActivity), from freq_list.php. The chosen band
 * goes back to SearchStationActivity as "search_Freq_model" and into CacheManager.
 */
public class FilterFreqFragment extends Fragment implements TextWatcher, TextListAdapter.ClickListener {
    private TextListAdapter freqAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.filter_list);
        EditText searchEditText = view.findViewById(R.id.filter_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays empty until the reply arrives; on failure it stays empty.
        freqAdapter = new TextListAdapter(getActivity(), new ArrayList<>(), getActivity());
        freqAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(freqAdapter);
        searchEditText.addTextChangedListener(this);
        fetchFrequencies();
        return view;
    }

    private void fetchFrequencies() {
        new FrequencyListRequest(new FrequencyListRequest.ResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                // Guards against a reply that arrives after the fragment has left its activity,
                // when getString would throw.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.str_error_text), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Any other success value, or a missing data key, leaves the list empty
                    // without a toast.
                    if (jsonResponse.getInt("success") == 1 && jsonResponse.has("data")) {
                        JSONArray dataArray = jsonResponse.getJSONArray("data");
                        List frequencies = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            // getString throws on a missing key or value, so one incomplete entry
                            // discards the whole reply through onFailure.
                            frequencies.add(new TextItem(dataObject.getString("key"), dataObject.getString("value")));
                        }
                        // An empty data array reaches here too and shows an empty list.
                        freqAdapter.setItems(frequencies);
                    }
                } catch (JSONException e) {
                    // Malformed JSON gives the same toast as a network failure.
                    onFailure();
                }
            }
        });
    }

    @Override
    public void onItemClick(Object item) {
        // Items of any other type are ignored.
        if (item instanceof TextItem) {
            CacheManager.getInstance().setFreqModel((TextItem) item);
            // CLEAR_TOP closes this screen and starts the search screen below it again, which
            // reads the filter in onCreate.
            Intent intent = new Intent(getActivity(), SearchStationActivity.class);
            intent.putExtra("search_Freq_model", (TextItem) item);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter runs again on every change, with the full current text.
        freqAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
