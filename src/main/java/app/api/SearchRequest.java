/*
 * Runs a combined search when constructed, sending the search text, country and frequency along
 * with the app's language and country codes, and reports the reply to a ResultListener as JSON
 * text. The constructor stores its arguments in fields first, because buildParams reads them to
 * build the map for overallSearch. The call is then enqueued, so the listener hears about success
 * or failure asynchronously.
 */
package app.api;

import android.util.Log;

import com.zensarel.fmradiostations.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRequest {
    /**
     * Arguments arrive in the order search, country, freq, but map keys are named separately in
     * buildParams, so swapping two string arguments here sends each value under the wrong key
     * without any error.
     */
    public SearchRequest(String search,String country,String freq, ResultListener listener) {
        this.listener = listener;
        this.search=search;
        this.freq=freq;
        this.country=country;

        try {
            // onStart comes first; a non-null listener then receives exactly one onSuccess or
            // onFailure.
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                // buildParams reads search, country and freq from the fields set above, so they
                // must be assigned before this line.
                Call<com.google.gson.JsonObject> call = apiInterface.overallSearch(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // A non-2xx status, a null body or a conversion error all end in
                                // onFailure, so the caller cannot tell them apart.
                                listener.onSuccess(String.valueOf(((com.google.gson.JsonObject) response.body()).getAsJsonObject()));
                            } catch (Exception e) {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The Throwable is not passed on, so the listener sees only that the call
                        // failed.
                        listener.onFailure();

                    }


                });

            } else {
                listener.onFailure();
            }


        } catch (Exception ex) {
            listener.onFailure();
        }


    }

    /**
     * Each getter has its own try, so one failure does not lose the other value; if both throw,
     * the map carries cc "USA" and lc "".
     */
    private Map buildParams() {
        String lc = "";
        try {
            lc = AppApplication.getLanguageCode();
        } catch (Exception ex) {
        }

        String cc = "USA";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ex) {
        }

        Map map = new HashMap<>();


        map.put("cc", cc);
        map.put("lc", lc);
        // The search, country and freq values are sent as given, with no trimming or null check.
        map.put("search", search);
        map.put("country", country);
        map.put("freq", freq);

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;
    private String country,freq,search;
}
