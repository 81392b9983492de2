package app.main;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints, all POST; every method except getDefault sends its parameters as a JSON body
 * map.
 */
public interface ApiService {
    /**
     * Each path is resolved against the base URL given to Retrofit.
     */
    @POST("default.php?")
    Call<com.google.gson.g_2> getDefault();

    @POST("search_recommended_list.php?")
    Call<com.google.gson.g_2> searchRecommended(@Body Map<String, String> body);

    @POST("recommended_list.php?")
    Call<com.google.gson.g_2> getRecommendedList(@Body Map<String, String> body);

    @POST("browse_list.php?")
    Call<com.google.gson.g_2> getBrowseList(@Body Map<String, String> body);

    @POST("freq_list.php?")
    Call<com.google.gson.g_2> getFrequencyList(@Body Map<String, String> body);

    @POST("stations_list.php?")
    Call<com.google.gson.g_2> getStationsList(@Body Map<String, String> body);

    @POST("stations_pls.php?")
    Call<com.google.gson.g_2> getStationsPls(@Body Map<String, String> body);

    @POST("get_st_info.php?")
    Call<com.google.gson.g_2> getStationInfo(@Body Map<String, String> body);

    @POST("error_station.php?")
    Call<com.google.gson.g_2> reportErrorStation(@Body Map<String, String> body);

    @POST("overall_search.php?")
    Call<com.google.gson.g_2> overallSearch(@Body Map<String, String> body);

    @POST("genre_list.php?")
    Call<com.google.gson.g_2> getGenreList(@Body Map<String, String> body);

    @POST("genre_stations_list.php?")
    Call<com.google.gson.g_2> getGenreStations(@Body Map<String, String> body);

    @POST("country_list.php?")
    Call<com.google.gson.g_2> getCountryList(@Body Map<String, String> body);

    @POST("language_list.php?")
    Call<com.google.gson.g_2> getLanguageList(@Body Map<String, String> body);

    @POST("lang_stations_list.php?")
    Call<com.google.gson.g_2> getLangStations(@Body Map<String, String> body);

    /**
     * Paths end in a question mark with nothing after it.
     */
    @POST("user_anonymous.php?")
    Call<com.google.gson.g_2> createAnonymousUser(@Body Map<String, String> body);
}
