/*
 * Requests the country list on construction and hands the reply body to a ResultListener as JSON
 * text, or calls onFailure. The constructor creates an ApiService through RetrofitClient, passes
 * the lc and cc map from buildParams to getCountryList, and enqueues the call, so the outcome
 * arrives asynchronously after the constructor returns. The listener is the only consumer of the
 * result, and the object holds no other state.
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

public class CountryListRequest {
    /**
     * Unlike BrowseListRequest, the whole body sits inside try, so a throwing onStart also reaches
     * the failure path.
     */
    public CountryListRequest(ResultListener listener) {
        this.listener = listener;


        try {
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                // buildParams runs before enqueue, and its getters are guarded, so it does not
                // throw for a missing language or country code.
                Call<com.google.gson.JsonObject> call = apiInterface.getCountryList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // A 2xx reply whose body is null throws at getAsJsonObject and is
                                // turned into onFailure by the catch below.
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
                        // The Throwable is not passed on, so the listener learns only that the
                        // call failed, not why.
                        listener.onFailure();

                    }


                });

            } else {
                // A null listener has nobody to report to, so nothing is sent.
            }

        } catch (Exception ex) {
            // Reached only when something before enqueue throws, since the non-null check sits
            // inside this try.
            listener.onFailure();
        }

    }

    private Map buildParams() {
        String lc = "";
        try {
            lc = AppApplication.getLanguageCode();
        } catch (Exception ex) {
        }

        // Logged at error level every time, with an empty value when the getter threw.
        Log.e("Language Code", "-----: " + lc);

        // Default used only when getCountryCode throws; a null return replaces it with null.
        String cc = "US";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ex) {
        }

        Map map = new HashMap<>();

        map.put("lc", lc);
        map.put("cc", cc);

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;

}
