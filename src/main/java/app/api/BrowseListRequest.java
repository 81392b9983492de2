/*
 * Fetches the browse list as soon as an instance is constructed and reports the reply to a
 * ResultListener as JSON text. The constructor builds an ApiService from RetrofitClient, sends it
 * the lc and cc values from buildParams, and enqueues the call so the answer arrives later through
 * the callback. The instance keeps no result of its own, and with a null listener no request is
 * made.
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

public class BrowseListRequest {
    public BrowseListRequest(ResultListener listener) {
        this.listener = listener;

        if (listener != null) {
            // onStart, service creation and buildParams all run inside this try, so an exception
            // from any of them, including the listener's own onStart, ends in onFailure with no
            // request sent.
            try {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                // The endpoint is whatever ApiService binds to getBrowseList.
                Call<com.google.gson.JsonObject> call = apiInterface.getBrowseList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // The catch also covers the listener's own onSuccess, so an
                                // exception thrown inside it is followed by onFailure; a null body
                                // on a 2xx reply throws here too.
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
                        listener.onFailure();
                        Log.e("DataRadio", "Done" + t);
                    }


                });

            } catch (Exception ex) {
                listener.onFailure();
                Log.e("DataRadio", "Done" + ex);
            }
        }

    }

    /**
     * Each getter is tried on its own, so a throwing language getter still leaves the real country
     * code; the defaults are an empty lc and cc "US".
     */
    private Map buildParams() {
        String lc = "";
        try {
            lc = AppApplication.getLanguageCode();
        } catch (Exception ex) {
        }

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
