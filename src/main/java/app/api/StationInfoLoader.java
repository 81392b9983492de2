package app.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the raw station reply for an id and passes the unparsed text to the listener.
 */
public class StationInfoLoader {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private Context context = null;

    @SuppressWarnings("unused")
    private LinkedList queue = null;
    private String stationId = null;
    private Listener listener = null;

    public StationInfoLoader(Context context, String id, Listener listener) {
        this.context = context;
        this.stationId = id;
        this.listener = listener;
        // A null listener means no request is made.
        if (listener != null) {
            listener.onStart();
            Call<JsonObject> call = RetrofitClient
                    .createRetrofit()
                    .create(ApiService.class)
                    .getStationsPls(buildParams());

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    Log.e("DataRadio", "Done" + response);
                    if (response.isSuccessful()) {
                        try {
                            // Any exception, including one thrown inside onSuccess itself, is
                            // reported as onError, so a listener may see both calls.
                            listener.onSuccess(String.valueOf(((JsonObject) response.body()).getAsJsonObject()));
                        } catch (Exception e) {
                            StationInfoLoader.this.listener.onError();
                        }

                    } else {
                        StationInfoLoader.this.listener.onError();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    StationInfoLoader.this.listener.onError();
                }
            });
        }

    }


    private Map buildParams() {
        Map params = new HashMap();
        // This endpoint takes the id under "id".
        params.put("id", stationId);
        return params;
    }

    public interface Listener {
        void onStart();

        void onError();

        void onSuccess(String res);
    }

}
