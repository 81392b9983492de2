/*
 * Loads one page of stations for a named genre and reports the server's reply to a ResultListener
 * as JSON text. The constructor stores the genre name and page first, because buildParams reads
 * those fields when building the map for getGenreStations. The call is then enqueued, so success
 * or failure is reported asynchronously through the listener. A null listener means nothing is
 * requested.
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

public class GenreStationsRequest {


    public GenreStationsRequest(String title,int page, ResultListener listener) {

        // These assignments must come before buildParams is called below; moving them after the
        // call would send a null genre_name and a page of 0.
        genreName = title;
        this.page=page;

        this.listener = listener;
        if (listener != null) {
            try {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getGenreStations(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call , Response<com.google.gson.JsonObject> response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {

                                // A null body throws at getAsJsonObject and becomes onFailure; an
                                // exception thrown inside onSuccess itself also ends in onFailure.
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
                        listener.onFailure();

                    }


                });

            } catch (Exception ex) {
                listener.onFailure();


            }
        }

    }

    private Map buildParams() {
        Map map = new HashMap<>();
        map.put("cc", AppApplication.getCountryCode());
        // No defaults here; an exception from either getter goes straight to onFailure.
        map.put("lc", AppApplication.getLanguageCode());
        // A null title is put into the map unchanged, since HashMap accepts null values.
        map.put("genre_name", genreName);
        // The page is sent as text, so page 2 becomes curentpage "2"; no range check is made, so 0
        // or negative pages are sent as given.
        map.put("curentpage",String.valueOf(page));

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;
    private String genreName;
    private int page;

}
