/*
 * Reports a station as faulty. The constructor calls onStart, posts the push id, station id,
 * country code and language code built by buildParams, and then passes the raw reply text to
 * onSuccess. An HTTP error, a network failure, or an exception while reading the reply leads to
 * onError instead.
 */
package app.api;

import android.util.Log;

import com.google.gson.JsonObject;
import com.zensarel.fmradiostations.app.AppApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.PrefUtils;

public class StationErrorReporter {
    private String stationId = null;
    private Listener listener = null;


    public StationErrorReporter(String stationId, Listener listener) {
        this.stationId = stationId;
        this.listener = listener;

        try {
            if (listener != null) {
                listener.onStart();

                Call<JsonObject> call = RetrofitClient
                        .createRetrofit()
                        .create(ApiService.class)
                        .reportErrorStation(buildParams());

                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                listener.onSuccess(String.valueOf(((JsonObject) response.body()).getAsJsonObject()));
                            } catch (Exception e) {
                                // An exception thrown inside the listener's own onSuccess also
                                // lands here, so onError can follow onSuccess.
                                StationErrorReporter.this.listener.onError();
                            }

                        } else {
                            StationErrorReporter.this.listener.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        StationErrorReporter.this.listener.onError();
                    }
                });

            } else {
                // Reached only with a null listener; this call then throws, the catch below sees a
                // null listener, and nothing is sent or reported.
                listener.onError();
            }
        } catch (Exception e) {
            // This also covers failures while building the call; in that case onError is called
            // without onStart's request ever being sent.
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Keys here are `cc` and `lc`, not the `user_cc` and `user_lc` used for device registration;
     * an unavailable three-letter language code is sent as an empty string.
     */
    private Map buildParams() {
        String languageCode = "";
        try {
            languageCode = Locale.getDefault().getISO3Language();
        } catch (Exception e) {
        }

        Map params = new HashMap();
        params.put("fcm_id", PrefUtils.getFcmId(AppApplication.getInstance()));
        params.put("station_id", stationId);
        params.put("cc", AppApplication.getCountryCode());
        params.put("lc", languageCode);
        return params;
    }

    public interface Listener {
        void onStart();

        void onError();

        void onSuccess(String res);
    }
}
