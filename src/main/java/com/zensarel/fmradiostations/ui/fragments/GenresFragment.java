/*
 * Shows all genres in a four-column grid with a search field, and opens GenreStationsActivity for
 * the genre the user taps. onActivityCreated wires the search field and grid, then fills the
 * adapter from CacheManager when it holds genres, or calls loadGenres otherwise.
 * setUserVisibleHint and the retry view also call loadGenres while the list is empty. loadGenres
 * parses one reply into Genre objects, saves them to the cache and hands them to the adapter.
 * Typing runs the adapter's filter and shows a clear icon, and a tap on the field empties it while
 * that icon shows.
 */
package com.zensarel.fmradiostations.ui.fragments;

import app.api.GenreListRequest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import model.Genre;
import model.AdItem;

import utils.CacheManager;
import utils.NetworkUtils;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.GenreStationsActivity;

import adapters.ImageTextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenresFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener, ImageTextAdapter.ClickListener {

    private RecyclerView genreList;
    private LinearLayout progressLayout;
    private LinearLayout retryLayout;
    private ImageView messageImage;
    private TextView messageText;
    private EditText searchEdit;
    /**
     * Replaced rather than filled in place by onActivityCreated, by the cache read and by each
     * successful load. Whether it is empty decides if setUserVisibleHint and the retry view load
     * again.
     */
    private List genres;
    private ImageTextAdapter genreAdapter;
    /**
     * Mirrors whether the field holds text. onTouch empties the field only while this flag is set.
     */
    private boolean hasText = false;

    private GenreListRequest genresLoader;
    private ProgressDialog progressDialog;

    /**
     * Fetches the full genre list in one request, with no paging. Parsing, caching and the adapter
     * update all happen in onSuccess.
     */
    private void loadGenres() {
        genresLoader = new GenreListRequest(new GenreListRequest.ResultListener() {
            @Override
            public void onStart() {
                if (isAdded()) {
                    // A new dialog on every call; onSuccess and onFailure dismiss the one the
                    // field holds.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            try {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    // the running request is left untouched
                                    if (genresLoader != null) {
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            // Returning false leaves the Back key to the dialog's default
                            // handling.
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
                    // A failure shows the retry view but leaves the grid visible and the message
                    // unchanged.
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
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (result == null || result.length() == 0) {
                    // The cloud image and failure text are set only when the network is up. When
                    // offline, the retry view keeps its existing message.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        genreList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                        messageImage.setImageResource(R.drawable.ic_mostly_cloudy);
                        messageText.setText(getString(R.string.loading_failed));

                    } else {
                        genreList.setVisibility(RecyclerView.GONE);
                        retryLayout.setVisibility(LinearLayout.VISIBLE);

                    }
                } else {
                    Log.e("Data", "" + result);
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        int success = jsonResponse.getInt("success");
                        if (success == 1) {
                            if (jsonResponse.has("data")) {
                                JSONArray genresArray = jsonResponse.getJSONArray("data");
                                if (genresArray.length() > 0) {
                                    genres = new ArrayList();
                                    for (int i = 0; i < genresArray.length(); i++) {
                                        JSONObject genreObject = genresArray.getJSONObject(i);
                                        Genre genre = new Genre();
                                        // getString throws on any missing key, which sends control
                                        // to the catch below. There the retry view is shown, and
                                        // nothing from this reply is cached or displayed.
                                        genre.setTotalStations(genreObject.getString("total_radio_stations"));
                                        genre.setName(genreObject.getString("genre_name"));
                                        genre.setLanguage(genreObject.getString("genre_lang"));
                                        genre.setImage(genreObject.getString("genre_image"));
                                        genres.add(genre);
                                    }
                                    if (genres != null && genres.size() > 0) {
                                        // store all loaded genres in cache
                                        CacheManager.getInstance().saveGenres(genres);
                                        // Called after caching and before the adapter receives the
                                        // new list.
                                        onGenresChanged();
                                        if (genreAdapter != null) {
                                            // After this, the adapter and the genres field refer
                                            // to the same list, the one onStart inspects.
                                            genreAdapter.setItems(genres);
                                        }
                                        genreList.setVisibility(RecyclerView.VISIBLE);
                                        retryLayout.setVisibility(LinearLayout.GONE);
                                    }
                                }
                            }
                        } else if (success == 0) {
                            genreList.setVisibility(RecyclerView.GONE);
                            retryLayout.setVisibility(LinearLayout.VISIBLE);
                        }
                    } catch (JSONException e) {
                        retryLayout.setVisibility(LinearLayout.VISIBLE);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void onGenresChanged() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the adapter are wired only while attached, so the views from onCreateView
        // are in place.
        if (isAdded()) {
            retryLayout.setOnClickListener(this);
            searchEdit.addTextChangedListener(this);
            searchEdit.setOnFocusChangeListener(this);
            searchEdit.setOnTouchListener(this);
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, 0, 0);
            searchEdit.setCompoundDrawablePadding(20);

            // Four genres per row.
            genreList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            // Every view rebuild starts with an empty list and a new adapter, so genres shown
            // before are dropped until the cache or a load refills them.
            genres = new ArrayList();
            genreAdapter = new ImageTextAdapter(getActivity(), genres, getActivity());
            genreAdapter.setOnItemClickListener(this);
            genreList.setAdapter(genreAdapter);

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // A null genresLoader means this instance has not requested yet. The visibility
                // hint keeps a hidden page from loading here; setUserVisibleHint(true) loads it
                // later.
                if (genresLoader == null && getUserVisibleHint()) {
                    // A cache hit fills the grid without any request and without the progress
                    // dialog.
                    if (CacheManager.getInstance().hasGenres()) {
                        genres = CacheManager.getInstance().getGenres();
                        if (genreAdapter != null) {
                            genreAdapter.setItems(genres);
                        }
                    } else {
                        loadGenres();
                    }
                }
            } else {
                // When offline, the retry view replaces the progress layout.
                retryLayout.setVisibility(LinearLayout.VISIBLE);
                progressLayout.setVisibility(LinearLayout.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragment UI content creation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres, container, false);
        genreList = view.findViewById(R.id.genre_list);
        searchEdit = view.findViewById(R.id.edit_search);
        progressLayout = view.findViewById(R.id.progress_layout);
        retryLayout = view.findViewById(R.id.retry_layout);
        messageImage = view.findViewById(R.id.message_image);
        messageText = view.findViewById(R.id.message_text);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onCreateView, or while detached. Any exception here, including one from
        // views that are not inflated yet, is logged and ignored.
        try {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (isVisibleToUser && isAdded()) {
                    // Loads only when nothing is shown, so a grid already filled from the cache is
                    // not fetched again.
                    if (genres == null || genres.size() == 0) {
                        loadGenres();
                    }
                }
            } else {
                retryLayout.setVisibility(LinearLayout.VISIBLE);
                progressLayout.setVisibility(LinearLayout.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
                // The progress layout is shown on retry, and loadGenres also opens its dialog once
                // it starts.
                progressLayout.setVisibility(LinearLayout.VISIBLE);
                if (isAdded()) {
                    // When genres are already present, a retry only hides the retry view and loads
                    // nothing.
                    if (genres == null || genres.size() == 0) {
                        loadGenres();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(Object itemObj) {
        // When offline, only a toast is shown and no activity starts.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (itemObj instanceof Genre) {
                Genre genre = (Genre) itemObj;
                Intent intent = new Intent(getActivity(), GenreStationsActivity.class);
                // The key "station_model" is the one GenreStationsActivity reads back through
                // getGenre.
                intent.putExtra("station_model", genre);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // A non-empty field gets the clear icon on its right, and hasText follows that state for
        // onTouch.
        if (s.length() > 0) {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, R.drawable.ic_close_grey_500_18dp, 0);
            searchEdit.setCompoundDrawablePadding(20);
            hasText = true;
        } else {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, 0, 0);
            searchEdit.setCompoundDrawablePadding(20);
            hasText = false;
        }

        if (genreAdapter != null) {
            // The adapter filters its own items by the typed text; the genres field itself is not
            // changed here.
            genreAdapter.getFilter().filter(s);

            // scroll back to the top when the search text is cleared
            if (s.length() == 0) {
                genreList.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Acts only for the view whose id equals this constant; focus changes on any other view do
        // nothing.
        if (id == 2131361967) {
            try {
                // Every branch shows only the left icon. hasText is true only when the trimmed
                // text is non-empty. For example, "  " trims to empty and sets hasText false,
                // although onTextChanged had set it true.
                if (hasFocus && searchEdit.getText().toString().trim().length() == 0) {
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, 0, 0);
                    searchEdit.setCompoundDrawablePadding(20);
                    hasText = false;
                } else if (searchEdit.getText().toString().trim().length() > 0) {

                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, 0, 0);
                    searchEdit.setCompoundDrawablePadding(20);
                    hasText = true;

                } else {
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_activity_grey_500_18dp, 0, 0, 0);
                    searchEdit.setCompoundDrawablePadding(20);
                    hasText = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (searchEdit != null) {
                // Clearing focus on every resume means the field starts unfocused when the user
                // returns to this page.
                searchEdit.clearFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (genreAdapter != null) {
            // Only the first entry is checked, so at most one AdItem is removed per start. Removal
            // happens in place in the list the adapter shares.
            if (genres.size() > 0 && genres.get(0) instanceof AdItem) {
                genres.remove(0);
                onGenresChanged();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger-up anywhere on the field, not only on the clear icon, the text is emptied
        // while hasText is set. onTextChanged then hides the icon and resets the filter.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasText) {
                searchEdit.setText("");
                searchEdit.clearFocus();
            }
        }
        // Returning false lets the EditText process the touch normally.
        return false;
    }

}
