/*
 * Asks the server for search recommendations when constructed and reports the reply to a
 * ResultListener as JSON text. The constructor builds an ApiService from RetrofitClient, passes
 * the single cc parameter from buildParams to searchRecommended, and enqueues the call so the
 * answer arrives asynchronously. The listener receives onStart first and then hears about the
 * outcome through the callback.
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

public class SearchRecommendedRequest {



    public SearchRecommendedRequest(ResultListener listener) {
        this.listener = listener;


        try {
            if (listener != null) {
                // onStart runs before any setup, so the listener is notified even when building
                // the service or the parameters throws.
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                // An exception from getCountryCode inside buildParams is caught below as
                // onFailure.
                Call<com.google.gson.JsonObject> call = apiInterface.searchRecommended(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        // Every reply is logged before its status is checked; the network-failure
                        // path below does not log.
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // Conversion or null-body errors become onFailure instead of
                                // reaching the caller.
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
                        // The Throwable is discarded here, so the listener gets no detail about
                        // the failure.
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
     * Only the country code is sent; unlike the other list requests, no lc value is included.
     */
    private Map buildParams() {

        Map map = new HashMap<>();

        map.put("cc", AppApplication.getCountryCode());

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;

}
