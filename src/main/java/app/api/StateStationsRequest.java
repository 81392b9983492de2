/*
 * Loads one page of stations for a state within a country and reports the reply to a
 * ResultListener as JSON text. The constructor stores the country, page and state in fields, then,
 * when the listener is non-null, builds the service from RetrofitClient, passes buildParams to
 * getStationsList and enqueues the call. buildParams also rewrites the state field, so the object
 * holds the value that was actually sent.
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

public class StateStationsRequest {
    public StateStationsRequest(String country,  int page,String stateName,ResultListener listener) {
        // The field assignments sit inside the try along with the request setup; with a null
        // listener they still happen, but no request is sent and no callback follows.
        try {
            countryCode=country;
            currentPage=page;
            this.listener = listener;
            state=stateName;

            if (listener != null) {
                listener.onStart();
                ApiService apiInterface = RetrofitClient.createRetrofit().create(ApiService.class);

                Call<com.google.gson.JsonObject> call = apiInterface.getStationsList(buildParams());

                call.enqueue(new Callback<com.google.gson.JsonObject>() {

                    @Override
                    public void onResponse(Call call , Response response) {
                        Log.e("DataRadio", "Done" + response);
                        if (response.isSuccessful()) {
                            try {
                                // A null body throws at getAsJsonObject and is caught below, so
                                // the listener gets onFailure instead of an exception.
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

            }

        } catch (Exception ex) {
            listener.onFailure();
        }

    }

    /**
     * buildParams reads the fields set in the constructor and must run after them; it also changes
     * the state field.
     */
    private Map buildParams() {
        String lc = "";
        try {
            lc = AppApplication.getLanguageCode();
        } catch (Exception ex) {
        }

        // This class defaults to three-letter "USA", unlike the "US" used in BrowseListRequest,
        // CountryListRequest and RecommendedListRequest.
        String cc = "USA";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ex) {
        }

        Map map = new HashMap<>();

        // The comparison is case-sensitive: "All" is sent as state "Popular", while "all" is sent
        // unchanged; a null state is sent as null.
        if("All".equals(state))
            state="Popular";

        map.put("cc", cc);
        map.put("lc", lc);
        map.put("state", state);
        // c_code carries the country passed to the constructor, while cc carries the app's own
        // country code, so the two can differ.
        map.put("c_code", countryCode);
        // The page is sent as text, so page 3 becomes curentpage "3".
        map.put("curentpage",String.valueOf(currentPage));

        return map;
    }

    public interface ResultListener {
        void onStart();

        void onFailure();

        void onSuccess(String stationList);
    }

    private ResultListener listener;
    private String countryCode,state;
    private int currentPage;

}
