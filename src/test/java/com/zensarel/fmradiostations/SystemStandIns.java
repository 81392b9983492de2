/*
 * Keeps every live MediaSession in a list and every MediaController in a weak map. Controller
 * commands go through send, which finds the session whose token matches and calls the named method
 * on its internal mCbStub by reflection, with the package name, pid and uid placed in front of the
 * method's own arguments. Metadata travels the other way: a session's setMetadata posts to the
 * main looper and pushes the value into each matching controller's shadow. Track keeps its own
 * play clock from SystemClock.uptimeMillis, so the playback head advances with elapsed time.
 */
package com.zensarel.fmradiostations;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test stand-ins for parts of the device Robolectric leaves out, installed for every test by
 * robolectric.properties. Robolectric's media session
 * manager drops what a MediaController sends, so these shadows hand transport controls and media
 * buttons to the session's callback stub, and the session's metadata to its controllers, as the
 * system's session service does; and its audio
 * track plays everything written at once, so Track plays at the sample rate instead.
 */
public final class SystemStandIns {
    /**
     * A CopyOnWriteArrayList, so send can iterate while a session is added or released. An entry
     * leaves only when its session calls release.
     */
    private static final List<MediaSession> sessions = new CopyOnWriteArrayList<>();
    /**
     * Weak keys let controllers that a test drops be garbage-collected, and the Boolean value is
     * never read. WeakHashMap is not thread-safe, which is why every use of it here synchronizes
     * on it.
     */
    private static final Map<MediaController, Boolean> controllers = new WeakHashMap<>();

    private SystemStandIns() {
    }

    /**
     * Turns a controller call into a call on the session's callback stub. For example, pause
     * becomes onPause(package, pid, uid). If no session's token matches, it throws, so a test
     * fails instead of the command silently disappearing.
     */
    private static void send(MediaController controller, String method, ClassParameter<?>... more) {
        for (MediaSession session : sessions) {
            if (session.getSessionToken().equals(controller.getSessionToken())) {
                // Three caller arguments come first, followed by the method's own.
                // onPlayFromMediaId adds two, giving five in all.
                ClassParameter<?>[] args = new ClassParameter<?>[3 + more.length];
                args[0] = ClassParameter.from(String.class, "com.zensarel.fmradiostations");
                args[1] = ClassParameter.from(int.class, Process.myPid());
                args[2] = ClassParameter.from(int.class, Process.myUid());
                System.arraycopy(more, 0, args, 3, more.length);
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), method, args);
                return;
            }
        }
        throw new IllegalStateException("no session for the controller");
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
            // @Direct runs the real constructor, so the session is fully built before it is added
            // to the list.
            reflector(SessionReflector.class, real).__constructor__(context, tag, sessionInfo);
            sessions.add(real);
        }

        @Implementation
        protected void release() {
            // The session is removed before the real release runs, so send can no longer pick a
            // session that is being torn down.
            sessions.remove(real);
            reflector(SessionReflector.class, real).release();
        }

        /** Like the system's session service, passes the metadata on to the session's controllers. */
        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            reflector(SessionReflector.class, real).setMetadata(metadata);
            // Posted rather than run inline, so controller callbacks arrive on the main looper
            // after setMetadata returns. A test sees them only after idling the looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                List<MediaController> all;
                synchronized (controllers) {
                    // Copies the keys under the lock and loops outside it, so a callback that
                    // creates a controller cannot change the map during the loop.
                    all = new ArrayList<>(controllers.keySet());
                }
                for (MediaController controller : all) {
                    if (controller.getSessionToken().equals(real.getSessionToken())) {
                        ShadowMediaController shadow = Shadow.extract(controller);
                        shadow.setMetadata(metadata);
                        // Both calls are needed: setMetadata makes the controller's getMetadata
                        // return the value, and executeOnMetadataChanged fires its registered
                        // callbacks.
                        shadow.executeOnMetadataChanged(metadata);
                    }
                }
            });
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void __constructor__(Context context, String tag, Bundle sessionInfo);

        @Direct
        void release();

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        private MediaController controller() {
            // Reads the MediaController that encloses this inner TransportControls object. send
            // needs it for the session token.
            return ReflectionHelpers.getField(real, "this$0");
        }

        @Implementation
        protected void play() {
            send(controller(), "onPlay");
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send(controller(), "onPlayFromMediaId", ClassParameter.from(String.class, mediaId), ClassParameter.from(Bundle.class, extras));
        }

        @Implementation
        protected void pause() {
            send(controller(), "onPause");
        }

        @Implementation
        protected void stop() {
            send(controller(), "onStop");
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // Robolectric's own shadow setup runs first, and the controller is then recorded so
            // that later metadata reaches it.
            super.__constructor__(context, token);
            synchronized (controllers) {
                controllers.put(real, true);
            }
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            // Wraps the key event in an ACTION_MEDIA_BUTTON intent, followed by 0 and a null
            // ResultReceiver as the remaining arguments.
            send(real, "onMediaButton",
                    ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)),
                    ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null));
            // Reports the event as handled whatever the session did with it.
            return true;
        }
    }

    /**
     * Robolectric's audio track counts every byte written as played at once, so a player empties
     * its buffer at once and keeps rebuffering; this one plays at the sample rate on the clock.
     */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @RealObject
        private AudioTrack real;
        /**
         * -1 means not playing. Otherwise it holds the uptime at which the current play span
         * started.
         */
        private long playingSince = -1;
        /**
         * Frames counted from earlier play spans, kept across a pause.
         */
        private long played;

        private long position() {
            // Frames equal earlier spans plus elapsed ms × sample rate / 1000. For example, 1000
            // frames already played plus 500 ms at 44100 Hz gives 1000 + 22050 = 23050.
            // Multiplying before dividing keeps precision in long arithmetic.
            return played + (playingSince < 0 ? 0 : (SystemClock.uptimeMillis() - playingSince) * real.getSampleRate() / 1000);
        }

        @Override
        @Implementation
        protected void play() {
            super.play();
            playingSince = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void pause() {
            // The current span is added to played before the clock stops. Otherwise the time since
            // play() would be lost.
            played = position();
            playingSince = -1;
            // Runs the framework's own pause directly instead of the superclass shadow's.
            reflector(TrackReflector.class, real).pause();
        }

        @Override
        @Implementation
        protected void flush() {
            super.flush();
            played = 0;
            // A flush resets the count to zero. While playing, the clock restarts now so frames
            // before the flush are not counted; while paused, it stays stopped.
            playingSince = playingSince < 0 ? -1 : SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            // The head never passes the frames written (the superclass count) or what the clock
            // allows. For example, 10000 frames written with only 3000 frames of time elapsed
            // gives 3000.
            return (int) Math.min(super.getPlaybackHeadPosition(), position());
        }
    }

    @ForType(AudioTrack.class)
    interface TrackReflector {
        @Direct
        void pause();
    }
}
