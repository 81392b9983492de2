/*
 * Holds a MediaBrowserCompat connection to the music service from onStart to onStop. When the
 * connection is made, a controller is built from the session token and given a callback that
 * forwards each state and metadata change to every registered MediaStateListener. Listeners also
 * receive the current values when the connection is made and again when they are added. All the
 * is*Ready, isConnected and canStartPlayback methods give the same answer as isServiceConnected.
 */
package base;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashSet;
import java.util.Set;

import listeners.MediaStateListener;

/**
 * The base of the app's screens: it connects to the media service while the screen is started,
 * installs the session's controller on the activity (so that
 * MediaControllerCompat.getMediaController(activity) works) and passes the playback state and
 * metadata on to its listeners.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Insertion-ordered, so listeners are called in the order they were added. Adding the same
     * listener twice does not register it again, but addListener still runs updateStatus for it.
     */
    private final Set<MediaStateListener> listeners = new LinkedHashSet<>();
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Iterating a copy lets a listener add other listeners during the callback without a
            // ConcurrentModificationException.
            for (MediaStateListener listener : new LinkedHashSet<>(listeners)) {
                listener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaStateListener listener : new LinkedHashSet<>(listeners)) {
                listener.onMetadataChanged(metadata);
            }
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            mediaController = new MediaControllerCompat(BaseActivity.this, mediaBrowser.getSessionToken());
            MediaControllerCompat.setMediaController(BaseActivity.this, mediaController);
            mediaController.registerCallback(controllerCallback);
            // Listeners added before the connection got nothing from addListener, because
            // updateStatus needs a controller; they receive the current state here.
            for (MediaStateListener listener : new LinkedHashSet<>(listeners)) {
                updateStatus(listener);
            }
        }

        @Override
        public void onConnectionSuspended() {
            // Clearing the controller makes isServiceConnected and isPlaying return false until
            // the next onConnected.
            mediaController = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that implements MediaStateListener registers itself here, before any
        // connection exists.
        if (this instanceof MediaStateListener) {
            listeners.add((MediaStateListener) this);
        }
        // The service is named by a string, which must match its fully qualified class name for
        // the connection to succeed.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, "com.zensarel.fmradiostations.media.service.MusicService"),
                connectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() throws IllegalStateException when the browser is neither disconnected nor
        // disconnecting, for example while an earlier connect is still in progress; the exception
        // is printed and ignored.
        if (!mediaBrowser.isConnected()) {
            try {
                mediaBrowser.connect();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering the callback before disconnecting stops listeners from receiving reports
        // while the screen is stopped.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        mediaBrowser.disconnect();
    }

    public void addListener(MediaStateListener listener) {
        listeners.add(listener);
        updateStatus(listener);
    }

    public void registerMediaListener(MediaStateListener listener) {
        addListener(listener);
    }

    /**
     * Gives the listener the session's current state and metadata, when connected.
     */
    public void updateStatus(MediaStateListener listener) {
        if (mediaController != null) {
            listener.onPlaybackStateChanged(mediaController.getPlaybackState());
            listener.onMetadataChanged(mediaController.getMetadata());
        }
    }

    public boolean isPlaying() {
        // getPlaybackState() is null until the session has set a state, so it is checked before
        // getState() is called.
        return mediaController != null && mediaController.getPlaybackState() != null
                && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * True once the activity is connected to the media service and holds its controller, so the
     * transport controls can be used.
     */
    public boolean isServiceConnected() {
        // All three conditions are needed: after onConnectionSuspended the browser may still
        // report that it is connected while the controller is already null.
        return mediaBrowser != null && mediaBrowser.isConnected() && mediaController != null;
    }

    public boolean isServiceBound() {
        return isServiceConnected();
    }

    public boolean isMediaConnected() {
        return isServiceConnected();
    }

    public boolean isConnected() {
        return isServiceConnected();
    }

    public boolean isPlaybackReady() {
        return isServiceConnected();
    }

    public boolean isReady() {
        return isServiceConnected();
    }

    public boolean isPlayerReady() {
        return isServiceConnected();
    }

    public boolean canStartPlayback() {
        return isServiceConnected();
    }
}
