/*
 * Declares the backend endpoints for Retrofit. Each method is a POST to a path relative to the
 * base URL set when the Retrofit instance is built. Each returns a Call whose response body is
 * parsed into a Gson JsonObject, and the call runs only when the caller executes or enqueues it.
 */
package app.main;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Sends no request body; every other endpoint here sends its map as the body.
     */
    @POST("default.php?")
    Call<com.google.gson.JsonObject> getDefault();

    /**
     * The map is serialised by the converter registered on the Retrofit instance. With the Gson
     * converter from RetrofitClient it goes out as a flat JSON object of string keys and string
     * values.
     */
    @POST("search_recommended_list.php?")
    Call<com.google.gson.JsonObject> searchRecommended(@Body Map<String, String> body);

    @POST("recommended_list.php?")
    Call<com.google.gson.JsonObject> getRecommendedList(@Body Map<String, String> body);

    @POST("browse_list.php?")
    Call<com.google.gson.JsonObject> getBrowseList(@Body Map<String, String> body);

    @POST("freq_list.php?")
    Call<com.google.gson.JsonObject> getFrequencyList(@Body Map<String, String> body);

    @POST("stations_list.php?")
    Call<com.google.gson.JsonObject> getStationsList(@Body Map<String, String> body);

    @POST("stations_pls.php?")
    Call<com.google.gson.JsonObject> getStationsPls(@Body Map<String, String> body);

    @POST("get_st_info.php?")
    Call<com.google.gson.JsonObject> getStationInfo(@Body Map<String, String> body);

    @POST("error_station.php?")
    Call<com.google.gson.JsonObject> reportErrorStation(@Body Map<String, String> body);

    @POST("overall_search.php?")
    Call<com.google.gson.JsonObject> overallSearch(@Body Map<String, String> body);

    @POST("genre_list.php?")
    Call<com.google.gson.JsonObject> getGenreList(@Body Map<String, String> body);

    @POST("genre_stations_list.php?")
    Call<com.google.gson.JsonObject> getGenreStations(@Body Map<String, String> body);

    @POST("country_list.php?")
    Call<com.google.gson.JsonObject> getCountryList(@Body Map<String, String> body);

    @POST("language_list.php?")
    Call<com.google.gson.JsonObject> getLanguageList(@Body Map<String, String> body);

    @POST("lang_stations_list.php?")
    Call<com.google.gson.JsonObject> getLangStations(@Body Map<String, String> body);

    @POST("user_anonymous.php?")
    Call<com.google.gson.JsonObject> createAnonymousUser(@Body Map<String, String> body);
}
