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

public class LanguageStationsRequest {


    /**
     * langName is sent under key lang_name and page as curentpage; no lc parameter is sent for
     * this endpoint.
     */
    public LanguageStationsRequest(String langName, int page,ResultListener listener) {
        this.langName=langName;
        this.page=page;
        this.listener = listener;

        try {
            // All failure paths call onFailure; success and failure are each reported once per
            // response.
            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getLangStations(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call , Response<com.google.gson.JsonObject> response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // String.valueOf turns a null result of getAsJsonObject() into the text "null"
                                // instead of throwing, so a success can carry that text.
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

            } else {
                // A null listener has nobody to report to, so nothing is sent.
            }
        }catch (Exception e) {
            listener.onFailure();
        }
    }

    private Map buildParams() {

        Map map = new HashMap<>();

        // The country code getter has no fallback here; if it throws, no request is sent.
        map.put("cc", AppApplication.getCountryCode());
        map.put("lang_name",langName);
        map.put("curentpage",String.valueOf(page));

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String response);
    }

    private ResultListener listener;
    private String langName;
    private int page;
}
