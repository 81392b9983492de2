/*
 * Sends one anonymous-registration request from the constructor, with device, app and locale
 * values collected by buildParams. When the reply carries `success` 1 and a non-empty `data.a_id`,
 * that id replaces the stored anonymous id. Otherwise the stored id is left as it was.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.zensarel.fmradiostations.app.AppApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.main.ApiService;
import app.main.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.PrefUtils;

/**
 * Registers this device anonymously; the server-issued id is stored through PrefUtils, and
 * every failure is silent.
 */
public class DeviceRegistrar {

    public DeviceRegistrar() {
        try {
            Call<JsonObject> call = RetrofitClient
                    .createRetrofit()
                    .create(ApiService.class)
                    .createAnonymousUser(buildParams());

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The whole Response is logged on every reply, successful or not.
                    Log.e("DataRadio", "Done" + response);
                    if (response.isSuccessful()) {
                        try {
                            // A reply whose body turns into empty text is skipped without parsing.
                            if (!TextUtils.isEmpty(String.valueOf(((JsonObject) response.body()).getAsJsonObject()))) {
                                JSONObject res = new JSONObject(String.valueOf(((JsonObject) response.body()).getAsJsonObject()));

                                if (res.getInt("success") == 1) {
                                    if (res.has("data")) {
                                        // `data` must be an object here; an empty `a_id` is
                                        // ignored, so an id stored earlier survives.
                                        String newId = res.getJSONObject("data").getString("a_id");
                                        if (!TextUtils.isEmpty(newId)) {
                                            PrefUtils.setAnonymousId(AppApplication.getInstance(), newId);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns a raw map with six keys; AppApplication supplies the device make, model, app version
     * and country code, and PrefUtils supplies the push id.
     */
    private Map buildParams() {
        String languageCode = "";
        try {
            // Gives the three-letter code, e.g. "eng" for an English locale; if the locale has no
            // such code, the exception is ignored and an empty string is sent as `user_lc`.
            languageCode = Locale.getDefault().getISO3Language();
        } catch (Exception ignored) {
        }

        Map params = new HashMap();
        params.put("fcm_id", PrefUtils.getFcmId(AppApplication.getInstance()));
        params.put("device_make", AppApplication.getManufacturer());
        params.put("device_model", AppApplication.getModel());
        params.put("app_version", AppApplication.getVersionCode());
        params.put("user_cc", AppApplication.getCountryCode());
        params.put("user_lc", languageCode);
        return params;
    }

}
