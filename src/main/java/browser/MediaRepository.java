/*
 * Supplies station lists to media browser clients in two ways. prepare() reads favourites and
 * recents from the local database into a cached list, which getChildren() then returns.
 * loadChildren() fetches recommended stations from the API asynchronously; canLoad() tells the
 * caller whether the network is available for it. Both paths turn each Station into a playable
 * MediaItem through toMediaItem.
 */
package browser;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.RecommendedListRequest;
import app.radio.RadioDao;
import model.Station;
import utils.NetworkUtils;

/**
 * The stations that car and watch clients browse under the root: the user's favourites and
 * recently played stations, or, when there are none yet, the recommended stations from the API.
 * Each is a playable item whose media id is the station id.
 */
public class MediaRepository {

    private final Context context;
    /**
     * Only prepare() fills this list; results from loadChildren() go straight to its listener and
     * are not cached.
     */
    private final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

    public MediaRepository(Context context) {
        this.context = context;
    }

    /**
     * Reads the favourites and recents again, as they may have changed since the last browse.
     */
    public void prepare() {
        // Stations are keyed by id in insertion order, so favourites come first and a recent
        // station with the same id as a favourite is not listed twice.
        Map<String, Station> stations = new LinkedHashMap<>();
        RadioDao dao = new RadioDao(context);
        dao.openWritableDatabase();
        for (Object station : dao.getFavorites()) {
            // When favourites repeat an id, the entry keeps the first position but holds the last
            // Station, because put replaces the value without reordering.
            stations.put(((Station) station).getId(), (Station) station);
        }
        for (Object station : dao.getRecentList()) {
            if (!stations.containsKey(((Station) station).getId())) {
                stations.put(((Station) station).getId(), (Station) station);
            }
        }
        dao.close();
        // The cache is cleared only after the reads have succeeded, so if the dao throws, the
        // previous list stays in place.
        items.clear();
        for (Station station : stations.values()) {
            items.add(toMediaItem(station));
        }
    }

    public List<MediaBrowserCompat.MediaItem> getChildren(String parentId) {
        // Returns a copy, so callers can't change the cache, and a later prepare() does not alter
        // lists already handed out.
        return new ArrayList<>(items);
    }

    /**
     * The recommended stations can be fetched only online.
     */
    public boolean canLoad(String parentId) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Fetches the recommended stations; the listener gets an empty list when that fails.
     */
    public void loadChildren(String parentId, final OnChildrenLoadedListener listener) {
        new RecommendedListRequest(new RecommendedListRequest.ResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                listener.onChildrenLoaded(new ArrayList<MediaBrowserCompat.MediaItem>());
            }

            @Override
            public void onSuccess(String response) {
                List<MediaBrowserCompat.MediaItem> loaded = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    // Any response other than success 1 with a data array gives an empty list, not
                    // onFailure; a missing success key throws and is caught below.
                    if (object.getInt("success") == 1 && object.get("data") instanceof JSONArray) {
                        JSONArray data = object.getJSONArray("data");
                        // Each entry needs all six keys. A missing key throws and ends the loop,
                        // but the stations already parsed are still delivered.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            Station station = new Station();
                            station.setId(item.getString("st_id"));
                            station.setName(item.getString("name"));
                            station.setImage(item.getString("image"));
                            station.setGenre(item.getString("genre"));
                            station.setStreamUrl(item.getString("st_link"));
                            station.setCountryName(item.getString("country_name"));
                            loaded.add(toMediaItem(station));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called once for each successful response, whether parsing finished, stopped
                // partway, or failed at the start.
                listener.onChildrenLoaded(loaded);
            }
        });
    }

    private static MediaBrowserCompat.MediaItem toMediaItem(Station station) {
        MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                .setMediaId(station.getId())
                .setTitle(station.getName())
                .setSubtitle(station.getGenre());
        // A null or empty URL is left unset instead of being parsed into an empty Uri.
        if (!TextUtils.isEmpty(station.getImageUrl())) {
            description.setIconUri(Uri.parse(station.getImageUrl()));
        }
        if (!TextUtils.isEmpty(station.getStreamUrl())) {
            description.setMediaUri(Uri.parse(station.getStreamUrl()));
        }
        // Items are flagged playable only, never browsable, so clients show them as a flat list
        // with nothing beneath them.
        return new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    public interface OnChildrenLoadedListener {
        void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> stations);
    }
}
