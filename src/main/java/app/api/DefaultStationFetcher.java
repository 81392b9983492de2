/*
 * Fetches the server's default station once, asynchronously, as soon as an instance is created. A
 * successful reply with `success` 1 and `data` is turned into a Station built from the first
 * element of the `data` array. That station becomes the app's current station only if none is set
 * yet, and the entry's `ads` field decides the app-wide auto-play flag. Network failures are only
 * logged and parse errors only printed, so nothing is retried.
 */
package app.api;

import android.util.Log;

import com.google.gson.JsonObject;
import com.zensarel.fmradiostations.app.AppApplication;

import model.Station;

import org.json.JSONObject;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All work happens in the constructor, so creating an instance is how the request is made.
 */
public class DefaultStationFetcher {


    public DefaultStationFetcher() {
        Log.e("DataRadio", "blank");
        Call<JsonObject> call = RetrofitClient
                .createRetrofit()
                .create(ApiService.class)
                .getDefault();

        // enqueue returns at once, so the constructor finishes before any reply arrives and
        // callers cannot wait on the result here.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    try {

                        // The body wrapper's getAsJsonObject() value is turned into text and parsed as JSON; any
                        // parse or missing-key failure falls to the catch and leaves app state
                        // untouched.
                        JSONObject res = new JSONObject(String.valueOf(((JsonObject) response.body()).getAsJsonObject()));
                        // A missing `success` key throws into the catch below; a `success` other
                        // than 1 or a missing `data` skips all updates.
                        if (res.getInt("success") == 1 && res.has("data")) {
                            Station station = new Station();
                            // Every field is read from element 0 of `data`; an empty array or a
                            // missing key throws here, before any app state changes.
                            station.setId(res.getJSONArray("data").getJSONObject(0).getString("st_id"));
                            station.setName(res.getJSONArray("data").getJSONObject(0).getString("name"));
                            station.setImage(res.getJSONArray("data").getJSONObject(0).getString("image"));
                            station.setGenre(res.getJSONArray("data").getJSONObject(0).getString("genre"));
                            station.setRegion(res.getJSONArray("data").getJSONObject(0).getString("region"));
                            station.setStreamUrl(res.getJSONArray("data").getJSONObject(0).getString("st_link"));
                            station.setCountryName(res.getJSONArray("data").getJSONObject(0).getString("country_name"));

                            // A station chosen before this reply arrives is kept, so a late reply
                            // cannot replace the user's choice.
                            if (AppApplication.getInstance().getCurrentStation() == null)
                                AppApplication.getInstance().setCurrentStation(station);

                            // `ads` equal to 1 turns auto-play on and any other number turns it
                            // off; if `ads` is missing, the catch is reached after the current
                            // station may already have been set.
                            if (res.getJSONArray("data").getJSONObject(0).getInt("ads") == 1) {
                                AppApplication.getInstance().setAutoPlayEnabled(true);
                            } else {
                                AppApplication.getInstance().setAutoPlayEnabled(false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                // Only logged; the default station stays unset until something else sets it.
                Log.e("DataRadio", "Error" + e);
            }
        });
    }
}
