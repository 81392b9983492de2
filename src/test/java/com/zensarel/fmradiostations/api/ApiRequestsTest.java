package com.zensarel.fmradiostations.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ConfigRequest;
import app.api.CountryCodeRequest;
import app.api.CountryRequest;
import app.api.DefaultStationFetcher;
import app.api.GenreStationsRequest;
import app.api.LanguageRequest;
import app.api.LanguageStationsRequest;
import app.api.LocaleRequest;
import app.api.RegionRequest;
import app.api.SearchRequest;
import app.api.StateStationsRequest;
import server.ApiServer;

/** Each request class against the API stand-in, as the screens send it. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private static ApiServer server;
    private final String[] answer = new String[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private JSONObject awaitAnswer() throws Exception {
        TestServer.await(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    private void fail() {
        answer[0] = "{\"failed\":true}";
    }

    @Test
    public void categoryListsCarryTheServersCountriesGenresAndLanguages() throws Exception {
        new CountryRequest(new CountryRequest.ResultListener() {
            public void onStart() { }
            public void onFailure2() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        JSONObject browse = awaitAnswer().getJSONObject("data");
        assertEquals(7, browse.getJSONArray("country_data").length());
        assertEquals(8, browse.getJSONArray("genre_data").length());
        assertEquals(7, browse.getJSONArray("lang_data").length());

        answer[0] = null;
        new LanguageRequest(new LanguageRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertEquals(7, awaitAnswer().getJSONArray("data").length());

        answer[0] = null;
        new RegionRequest(new RegionRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertEquals("Pop", awaitAnswer().getJSONArray("data").getJSONObject(0).getString("genre_name"));

        answer[0] = null;
        new ConfigRequest(new ConfigRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertEquals("English", awaitAnswer().getJSONArray("data").getJSONObject(0).getString("lang_name"));
    }

    @Test
    public void stationListsPageByTwenty() throws Exception {
        new LanguageStationsRequest("English", 2, new LanguageStationsRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertEquals(2, awaitAnswer().getJSONArray("data").length());

        answer[0] = null;
        new GenreStationsRequest("Rock", 1, new GenreStationsRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        JSONArray rock = awaitAnswer().getJSONArray("data");
        for (int i = 0; i < rock.length(); i++) {
            assertEquals("Rock", rock.getJSONObject(i).getString("genre"));
        }

        answer[0] = null;
        new StateStationsRequest("US", 1, "", new StateStationsRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        JSONObject us = awaitAnswer();
        assertEquals(14, us.getJSONArray("data").length());
        assertTrue(us.getJSONArray("state_data").length() > 1);
    }

    @Test
    public void searchAndRecommendationsComeFromTheStationsFile() throws Exception {
        new SearchRequest("rock", "GB", "", new SearchRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        JSONArray found = awaitAnswer().getJSONArray("data");
        assertTrue(found.length() > 0);
        for (int i = 0; i < found.length(); i++) {
            assertEquals("United Kingdom", found.getJSONObject(i).getString("country_name"));
        }

        answer[0] = null;
        new LocaleRequest(new LocaleRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertEquals("United States", awaitAnswer().getJSONArray("data").getJSONObject(0).getString("country_name"));

        answer[0] = null;
        new CountryCodeRequest(new CountryCodeRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertTrue(awaitAnswer().getJSONObject("data").getJSONArray("search_tag").length() > 0);
    }

    @Test
    public void aRequestTheServerRefusesReachesTheFailureCallback() throws Exception {
        new GenreStationsRequest(null, 1, new GenreStationsRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertTrue(awaitAnswer().has("failed"));
    }

    @Test
    public void defaultStationBecomesTheCurrentOne() {
        new DefaultStationFetcher();
        TestServer.await(() -> AppApplication.getInstance().getCurrentStation() != null);
        assertEquals("101", AppApplication.getInstance().getCurrentStation().getUuid());
        assertEquals("Bayview Pop 98.3", AppApplication.getInstance().getCurrentStation().getName());
    }
}
