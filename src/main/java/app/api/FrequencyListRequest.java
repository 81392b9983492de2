/*
 * Sends one request for the frequency list as soon as it is constructed, with the app's country
 * and language codes as parameters. Results come back through the ResultListener. onStart is
 * called before the call is queued. onSuccess gets the response body as a JSON string. onFailure
 * covers a transport error, an unsuccessful status, a body that can't be read, and an exception
 * thrown while the request is set up.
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

public class FrequencyListRequest {
    public FrequencyListRequest(ResultListener listener) {
        this.listener = listener;

        try {
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                // buildParams runs here, so a throwing AppApplication getter ends in onFailure
                // with no request sent.
                Call<com.google.gson.JsonObject> call = apiInterface.getFrequencyList(buildParams());

                // enqueue runs the call asynchronously, so onSuccess and onFailure reach the
                // listener from the Retrofit callback after the constructor has returned.
                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // A successful response with no body, such as a 204, gives null
                                // here; the call on it throws and is reported as onFailure instead
                                // of onSuccess.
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

    private Map buildParams() {

        // The map has two keys, cc and lc, holding whatever the AppApplication getters return;
        // HashMap accepts null values, so a null code is passed on as it is.
        Map map = new HashMap<>();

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
