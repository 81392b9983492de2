/*
 * Shows a searchable four-column grid of languages and opens LanguageStationsActivity for the one
 * tapped. onCreateView looks up the views. onActivityCreated wires the listeners and builds a
 * ThumbnailListAdapter over the languages list. It then fills that list from CacheManager or, if
 * nothing is cached, from a LanguageListRequest whose JSON reply is parsed into LanguageModel
 * items and cached. Typing in the search field filters through the adapter's Filter and adds a
 * clear icon; hasText records whether that icon shows, and onTouch reads it to clear the search.
 * Empty replies, a success of 0, unparseable JSON and being offline show emptyLayout, and tapping
 * it reloads while connected.
 */
package com.zensarel.fmradiostations.ui.fragments;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ThumbnailListAdapter;

import app.api.LanguageListRequest;

import model.AdItem;
import model.LanguageModel;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.LanguageStationsActivity;

import utils.CacheManager;
import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener, ThumbnailListAdapter.ClickListener {

    private RecyclerView recyclerView;
    private EditText searchEditText;
    private LinearLayout contentLayout, emptyLayout;
    private LanguageListRequest languagesRequest;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Built anew in each request's onStart, and only while the fragment is added; it stays null
     * until the first request starts, which is why the callbacks check it before dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Mirrors whether the search field currently shows the clear icon. onTextChanged and
     * onFocusChange set it, and onTouch reads it to decide whether a tap clears the text.
     */
    private boolean hasText = false;
    /**
     * Null until onActivityCreated runs, so the text and start callbacks check it before use.
     */
    private ThumbnailListAdapter adapter;
    /**
     * Raw list shared with the adapter; onStart treats an AdItem at index 0 as removable, so entries
     * are not assumed to be LanguageModel.
     */
    private List languages;

    private void refreshItems() {




    }

    /**
     * Builds a new request on every call and keeps it in languagesRequest; onActivityCreated skips
     * fetching once this is non-null, so after the first call onActivityCreated never fetches again
     * for this instance.
     */
    private void fetchLanguages() {
        // The listener drives the UI. onStart opens a modal loading dialog, and onSuccess or
        // onFailure close it before doing anything else.
        languagesRequest = new LanguageListRequest(new LanguageListRequest.ResultListener() {
            @Override
            public void onStart() {
                // The fragment may already be detached when the request starts, so the dialog is
                // built only while isAdded() holds.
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

                            }
                            // Returning false leaves the key to the dialog's default handling, so
                            // Back can still cancel the dialog, while
                            // setCanceledOnTouchOutside(false) stops outside taps from doing so.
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
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(String response) {

                try {
                    // Dismissal comes first, and any exception from it is printed, so the reply is
                    // still handled below.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null or empty body shows the empty view. When the device is still connected,
                // it also sets the sync-problem icon and the no_internet text; otherwise the
                // layout's existing icon and text stay.
                if (response == null || response.length() == 0) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.ic_sync_problem_black_24dp);
                        emptyText.setText(getString(R.string.no_internet));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getInt throws JSONException if "success" is missing, which lands in the
                    // catch below. A value of 1 fills the list, 0 shows the empty view, and any
                    // other value leaves the screen as it is.
                    int success = jsonResponse.getInt("success");
                    if (success == 1) {
                        if (jsonResponse.has("data")) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            // A data array with no entries changes nothing, so the grid keeps
                            // whatever it showed before.
                            if (jsonArray.length() > 0) {
                                // The field now points at a new list, so the adapter only sees
                                // these items through setItems below.
                                languages = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObj = jsonArray.getJSONObject(i);
                                    LanguageModel model = new LanguageModel();
                                    // Each getString throws JSONException when its key is missing,
                                    // which abandons the whole parse, so nothing from this reply
                                    // is cached or shown.
                                    model.setTotalStations(dataObj.getString("total_radio_stations"));

                                    model.setLangName(dataObj.getString("lang_name"));
                                    model.setLangTrans(dataObj.getString("lang_trans"));
                                    model.setLangImage(dataObj.getString("lang_image"));
                                    languages.add(model);
                                }
                                if (languages != null && languages.size() > 0) {
                                    // The list is stored in CacheManager, which onActivityCreated
                                    // consults before fetching.
                                    CacheManager.getInstance().setLanguages(languages);
                                    refreshItems();
                                    if (adapter != null) {
                                        // setItems receives the new list, while the adapter was
                                        // built with the empty one from onActivityCreated.
                                        adapter.setItems(languages);
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }

                            }
                        }
                    } else if (success == 0) {
                        // A success of 0 hides the grid and shows the empty view with whatever
                        // icon and text it already has.
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON only reveals the empty view; the grid's own visibility is
                    // not changed.
                    emptyLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired only while isAdded() holds; onCreateView has already filled the view fields
        // by then.
        if (isAdded()) {
            // Tapping the empty view acts as the retry; see onClick.
            emptyLayout.setOnClickListener(this);

            searchEditText.addTextChangedListener(this);
            searchEditText.setOnFocusChangeListener(this);
            // The fragment listens for text changes, focus and touch on the field, and the three
            // together keep the icons and hasText in step.
            searchEditText.setOnTouchListener(this);

            // The field starts with only the search icon on the left; the clear icon is added on
            // the right once text is typed.
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
            searchEditText.setCompoundDrawablePadding(20); 
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));

            // Each call starts with a fresh empty list and adapter, so the grid is empty until the
            // cache or the request fills it.
            languages = new ArrayList();
            adapter = new ThumbnailListAdapter(getActivity(), languages, false, getActivity());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            if (NetworkUtils.isConnected(getActivity())) {
                // Loading happens here only when the fragment is visible to the user and has not
                // yet built a request; a hidden fragment loads later from setUserVisibleHint.
                if (languagesRequest == null && getUserVisibleHint()) {
                    // Use the cached language list when available
                    if (CacheManager.getInstance().hasLanguages())
                    {
                        // The field takes what the cache returns, and the adapter is given the
                        // same reference, so search and onStart work on the list the adapter
                        // holds.
                        languages = CacheManager.getInstance().getLanguages();
                        if (adapter != null) {
                            adapter.setItems(languages);
                        }
                    }
                    else {
                        fetchLanguages();
                    }
                }
            } else {
                // Offline, the content area is replaced by the empty view; a tap on it reloads
                // once the device is online again.
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Only looks up the views. Listeners and the adapter are set later in onActivityCreated, which
     * relies on these fields being filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lang_station, container, false);

        recyclerView = view.findViewById(R.id.dailogRecyclerView);
        searchEditText = view.findViewById(R.id.searchField);

        contentLayout = view.findViewById(R.id.contentLayout);
        emptyLayout = view.findViewById(R.id.emptyLayout);

        emptyImage = view.findViewById(R.id.emptyImage);
        emptyText = view.findViewById(R.id.emptyText);

        return  view;
    }

    @Override
    public void onClick(View view) {
        // Only the empty view triggers a reload, and only while connected; offline taps do
        // nothing. If items are already loaded, the fetch is skipped and the tap just reveals the
        // content again.
        if (view.getId() == R.id.emptyLayout) {
            if (!isAdded()) return;
            if (NetworkUtils.isConnected(getActivity())) {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    if (languages == null || languages.size() == 0) {
                        fetchLanguages();
                    }
                }
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edtSearch) {
            try {
                // All three branches set the same left icon and remove the right one. They differ
                // only in hasText, which is true only when the trimmed text is non-empty.
                if (hasFocus && searchEditText.getText().toString().trim().length() == 0) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
                    searchEditText.setCompoundDrawablePadding(20); 
                    hasText = false;
                } else if (searchEditText.getText().toString().trim().length() > 0) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
                    searchEditText.setCompoundDrawablePadding(20); 
                    hasText = true;
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
                    searchEditText.setCompoundDrawablePadding(20); 
                    hasText = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "h" gives s a length of 1, so the clear icon appears on the right and
        // hasText turns true. Deleting it again removes the icon and sets hasText to false.
        if (s.length() > 0) {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, R.drawable.ic_clear_black_24dp, 0);
            searchEditText.setCompoundDrawablePadding(20); 
            hasText = true;
        } else {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
            searchEditText.setCompoundDrawablePadding(20); 
            hasText = false;
        }

        if (adapter != null) {
            // Filtering is delegated to the adapter's Filter. An empty query is passed through as
            // well, and the grid then jumps back to its first item.
            adapter.getFilter().filter(s);
            if (s.length() == 0) {
                recyclerView.scrollToPosition(0);

            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the field while it has text clears the search
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The field is cleared on a release anywhere in it, not only on the clear icon.
            // setText("") re-enters onTextChanged with an empty string, which resets the icon,
            // hasText and the filter.
            if (hasText) {
                searchEditText.setText("");
                searchEditText.clearFocus();
            }
        }
        // Returning false lets the EditText handle the touch as usual, so it can still take focus
        // and place the cursor.
        return false;
    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            if (searchEditText != null) {
                // Each resume starts with the search field unfocused.
                searchEditText.clearFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        try {
            // The whole body is guarded, so an exception, for example from view fields that
            // onCreateView has not yet set, is printed and the visibility change still completes.
            if (NetworkUtils.isConnected(getActivity())) {
                if (isVisible && isAdded()) {
                    // Becoming visible while attached and connected fetches whenever the list is
                    // empty, whether or not languagesRequest is already set, unlike the check in
                    // onActivityCreated.
                    if (languages == null || languages.size() == 0) {
                        fetchLanguages();
                    }
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            // Only a single AdItem at the head of the list is dropped per start.
            if (languages.size() > 0 && languages.get(0) instanceof AdItem) {
                languages.remove(0);
                refreshItems();
            }
        }

    }

    @Override
    public void onItemClick(Object object) {
        if (NetworkUtils.isConnected(getActivity())) {
            // Only LanguageModel items open a screen, and any other entry, such as an AdItem, is
            // ignored. The model goes into the intent under "station_model", so putExtra requires
            // LanguageModel to be Parcelable or Serializable.
            if (object instanceof LanguageModel) {
                LanguageModel languageModel = (LanguageModel) object;
                Intent intent = new Intent(getActivity(), LanguageStationsActivity.class);
                intent.putExtra("station_model", languageModel);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_not_connected_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
