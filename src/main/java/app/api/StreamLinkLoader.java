/*
 * Without a listener the constructor does nothing. Otherwise it calls onStart, sends one request
 * with the playlist URL as its only parameter, and answers with either onSuccess or onError.
 * Nothing wraps the call creation in a try, so an exception while building the request reaches the
 * constructor's caller.
 */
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
 * Asks the server for the stream link of a playlist URL and passes the unparsed reply to the listener.
 */
public class StreamLinkLoader {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private Context context = null;

    @SuppressWarnings("unused")
    private LinkedList queue = null;
    private String playlistUrl = null;
    private Listener listener = null;

    public StreamLinkLoader(Context context, String playlistUrl, Listener listener) {
        this.context = context;
        this.playlistUrl = playlistUrl;
        this.listener = listener;
        // A null listener means no request is sent at all.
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
                            // An exception thrown by the listener's onSuccess is caught and
                            // followed by onError.
                            listener.onSuccess(String.valueOf(((JsonObject) response.body()).getAsJsonObject()));
                        } catch (Exception e) {
                            StreamLinkLoader.this.listener.onError();
                        }

                    } else {
                        // Non-2xx replies and network failures both go to onError, with no details
                        // passed on.
                        StreamLinkLoader.this.listener.onError();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    StreamLinkLoader.this.listener.onError();
                }
            });
        }

    }


    private Map buildParams() {
        Map params = new HashMap();
        // This endpoint takes the playlist URL under "id".
        params.put("id", playlistUrl);
        return params;
    }

    public interface Listener {
        void onStart();

        void onError();

        void onSuccess(String res);
    }

}
