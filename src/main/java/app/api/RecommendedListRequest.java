/*
 * Fetches the recommended list as soon as it is constructed and passes the reply to a
 * ResultListener as JSON text. The constructor creates the service through RetrofitClient, sends
 * the lc and cc values from buildParams to getRecommendedList, and enqueues the call, so onSuccess
 * or onFailure arrives after the constructor has returned. Failures before the call is sent are
 * caught and reported as onFailure.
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

public class RecommendedListRequest {
    public RecommendedListRequest(ResultListener listener) {
        this.listener = listener;

        // Because the null check is inside this try, onStart and the setup steps share one catch.
        try {
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getRecommendedList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // The raw Response is cast to JsonObject; a null body throws at
                                // getAsJsonObject and is reported through the catch below.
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
     * Each getter has its own try, so one failing does not discard the other; when both throw, the
     * map is lc "" and cc "US".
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
