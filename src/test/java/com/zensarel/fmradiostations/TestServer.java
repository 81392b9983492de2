package com.zensarel.fmradiostations;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.zensarel.fmradiostations.media.service.MusicService;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Test support: starts the API stand-in on the port the app's api_base_url setting names (waiting
 * while another run holds it), runs the main looper until a request's answer has arrived, and
 * lets the screens' media browser bind to the media service as Android would.
 */
public final class TestServer {
    private TestServer() {
    }

    public static ApiServer start() throws IOException, InterruptedException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        long deadline = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                return ApiServer.start(port);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates the media service and hands its browser binder to whoever binds it, so a screen's
     * MediaBrowserCompat connects (Robolectric binds nothing by itself).
     */
    public static MusicService bindMusicService() {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }
}
