/*
 * Starts the genre list request at construction time and reports to the listener through onStart,
 * then onSuccess or onFailure. The constructor creates the service from RetrofitClient, calls
 * getGenreList with the cc and lc map, and enqueues the call; the callback turns a 2xx body into
 * compact JSON text. Without a listener, nothing is sent.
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
 * Loads the genre list via getGenreList and reports the body as a String.
 */
public class GenreListRequest {


    public GenreListRequest(ResultListener listener) {
        this.listener = listener;

        if (listener != null) {
            try {
                // onStart is called before the service and parameters are built, so a listener may
                // see onStart immediately followed by onFailure when setup throws.
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getGenreList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call , Response<com.google.gson.JsonObject> response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // A missing body or conversion error becomes onFailure, the same
                                // as a non-2xx status.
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
                        // The Throwable is dropped, so the listener cannot distinguish a timeout
                        // from an unreadable body.
                        listener.onFailure();

                    }


                });

            } catch (Exception ex) {
                listener.onFailure();
            }
        }

    }

    /**
     * Unlike the request classes with guarded getters, there are no fallbacks here: an exception
     * from either getter leaves the constructor's try and becomes onFailure.
     */
    private Map buildParams() {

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
