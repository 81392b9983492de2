package com.zensarel.fmradiostations;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.zensarel.fmradiostations.media.service.MusicService;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

    static {
        // On Android, Retrofit hands its answers to the main looper; it decides so by the VM's name,
        // which on this JVM is not Dalvik. Let it see the device's name while it picks its platform.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // true runs Platform's static initializer now, while the VM name still reads Dalvik.
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            // Restored even if loading fails, so other code sees the real VM name.
            System.setProperty("java.vm.name", vm);
        }
    }

    public static ApiServer start() throws IOException, InterruptedException {
        // The port of the app's api_base_url setting, read from its resource file so that a
        // @BeforeClass can start the server before the application exists.
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
        // Takes the setting's text up to the next '<'. The URL must name its port, since getPort
        // gives -1 without one.
        Matcher url = Pattern.compile("name=\"api_base_url\">([^<]+)<").matcher(config);
        if (!url.find()) throw new AssertionError("no api_base_url in config.xml");
        int port = URI.create(url.group(1)).getPort();
        // Waits up to ten minutes for another run to free the port, trying every half second. Any
        // error other than BindException fails at once.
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

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idles first, so work queued before the call counts. The sleep below gives network
            // threads time to answer.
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
        // create() runs onCreate, so the service's session exists before a screen binds.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }
}
