/*
 * Loads one station's details by id: the constructor calls onStart, posts `st_id` to the
 * station-info endpoint, and reports the result through onSuccess. parseStation turns the reply
 * text into a Station, or into null when a key is missing. With a null listener no request is
 * made.
 */
package app.api;

import android.util.Log;

import com.google.gson.JsonObject;

import model.Station;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationDetailLoader {
    private String stationId = null;
    /**
     * parseStation returns this field, so a reply whose `success` is not 1 yields its current
     * value, which is null for a loader that has made only one request.
     */
    private Station station = null;
    private Listener listener = null;
    private int requestId = 2211;


    public StationDetailLoader(String id, Listener listener) {
        this.stationId = id;
        this.listener = listener;
        // Returns before onStart, so no request is sent and nothing is reported.
        if (listener == null) return;
        try {
            listener.onStart();
            Call<JsonObject> call = RetrofitClient
                    .createRetrofit()
                    .create(ApiService.class)
                    .getStationInfo(buildParams());

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    Log.e("DataRadio", "Done" + response);
                    if (response.isSuccessful()) {
                        try {
                            // onSuccess is the only callback after onStart; a station that can't be
                            // loaded comes as null.
                            listener.onSuccess(parseStation(String.valueOf(((JsonObject) response.body()).getAsJsonObject())), id);
                        } catch (Exception ignored) {
                            // This catch also receives exceptions thrown by the listener's own
                            // onSuccess, in which case onSuccess is called a second time with
                            // null.
                            listener.onSuccess(null, id);
                        }

                    } else {
                        // Non-2xx HTTP replies are reported the same way as a station that failed
                        // to parse.
                        listener.onSuccess(null, id);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Network failures also end in onSuccess(null, id), so every request that is
                    // sent gets exactly one reply to the listener.
                    listener.onSuccess(null, id);
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * For example, {"success":1,"data":{...}} with all seven keys gives a filled Station; if any
     * key is absent, the catch sets the field to null and null is returned.
     */
    private Station parseStation(String res) {
        try {
            JSONObject json = new JSONObject(res);
            if (json.getInt("success") == 1) {

                // Unlike the default-station reply, `data` is a single object here, not an array.
                JSONObject data = new JSONObject(res).getJSONObject("data");
                station = new Station();
                station.setId(data.getString("st_id"));
                station.setName(data.getString("name"));
                station.setGenre(data.getString("genre"));
                station.setRegion(data.getString("region"));
                station.setCountryName(data.getString("country_name"));
                station.setStreamUrl(data.getString("st_link"));
                station.setImage(data.getString("image"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            station = null;
        }
        return station;
    }

    /**
     * The one parameter, `st_id`, carries the id given to the constructor.
     */
    private Map buildParams() {
        Map params = new HashMap();
        params.put("st_id", stationId);
        return params;
    }

    public interface Listener {
        void onStart();

        void onSuccess(Station station, String stationId);
    }
}
