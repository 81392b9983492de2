/*
 * Requests the language list on construction and delivers the reply to a ResultListener as JSON
 * text. The constructor builds the ApiService from RetrofitClient, passes the cc and lc map to
 * getLanguageList, and enqueues the call so the result comes back asynchronously. Every error path
 * inside the callback is reported as onFailure, and the class keeps no state beyond the listener.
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

/**
 * Loads the language list through getLanguageList; the endpoint mapping lives in ApiService.
 */
public class LanguageListRequest {


    public LanguageListRequest(ResultListener listener) {
        this.listener = listener;
        // The null check sits inside this try, so any exception from onStart, service creation or
        // buildParams goes to the catch below.
        try {
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getLanguageList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call , Response<com.google.gson.JsonObject> response) {
                        // Every reply is logged at error level before the status is checked,
                        // whether it succeeded or not.
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // The catch covers both a null body on a 2xx reply and an
                                // exception thrown by the listener's own onSuccess.
                                listener.onSuccess(String.valueOf(response.body().getAsJsonObject()));
                            } catch (Exception e) {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                        // The Throwable is not forwarded, so network errors and body conversion
                        // errors look the same to the listener.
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

    private Map buildParams() {

        Map map = new HashMap<>();

        // Getter exceptions are not caught here and surface as onFailure through the
        // constructor's catch.
        map.put("cc", AppApplication.getCountryCode());
        map.put("lc", AppApplication.getLanguageCode());

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;

}
