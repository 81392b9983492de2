/*
 * Sends two of the app's request classes to a local ApiServer with arguments it refuses, and
 * checks how each one reports the outcome. The callbacks write a JSON string into a one-slot
 * array. awaitAnswer polls until that slot is filled and then parses it, so each test blocks until
 * its callback has run.
 */
package com.zensarel.fmradiostations.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zensarel.fmradiostations.TestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.GenreStationsRequest;
import app.api.StationDetailLoader;
import model.Station;
import server.ApiServer;

/** Each request class against the API stand-in, as the screens send it. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private static ApiServer server;
    /**
     * One slot per test instance, written from the callbacks; it stays null until a callback
     * fires.
     */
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
        // Marks the failure path with a JSON object that has a failed key, which the test checks
        // for.
        answer[0] = "{\"failed\":true}";
    }

    @Test
    public void aRequestTheServerRefusesReachesTheFailureCallback() throws Exception {
        // A null first argument with page 1 is the request the server refuses.
        new GenreStationsRequest(null, 1, new GenreStationsRequest.ResultListener() {
            public void onStart() { }
            public void onFailure() { fail(); }
            public void onSuccess(String response) { answer[0] = response; }
        });
        assertTrue(awaitAnswer().has("failed"));
    }

    @Test
    public void aStationLookupTheServerRefusesEndsWithNoStation() throws Exception {
        // Seeded with a non-null station, so a null value afterwards proves onSuccess was called
        // with null.
        Station[] station = {new Station()};
        new StationDetailLoader("", new StationDetailLoader.Listener() {
            public void onStart() { }
            // Also fills the answer slot, so awaitAnswer returns once the listener has run.
            public void onSuccess(Station loaded, String id) { station[0] = loaded; answer[0] = "{}"; }
        });
        awaitAnswer();
        assertNull(station[0]);
    }
}
