package com.zensarel.fmradiostations.media.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.api.StationDetailLoader;
import app.service.Playback;
import model.Station;

import com.zensarel.fmradiostations.app.AppApplication;

/**
 * Sits between the media session and the Playback: the session's commands go to the Playback,
 * and the Playback's states and metadata go to the session, the application and the
 * PlaybackListener (the service, which keeps the notification).
 */
public class PlaybackController implements Playback.Callback {

    private final MediaSessionCompat mediaSession;
    private final Playback playback;
    private PlaybackListener playbackListener;

    /**
     * Set by play() and cleared when that play first reaches PLAYING, so a play is counted and
     * saved to the recents once, not again after each rebuffering.
     */
    private boolean playStarting;

    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Play always goes through play(), so the listener hears of it and the play is counted
            // on reaching PLAYING.
            play();
        }

        /**
         * A car or watch client picked a browsed station: its id is loaded, made current and played.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Loading is asynchronous, and nothing plays until the station detail returns.
            new StationDetailLoader(mediaId, new StationDetailLoader.Listener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Station station, String stationId) {
                    // As in PlayerActivity, a station that can't be read leaves the current one.
                    if (station != null) {
                        AppApplication.getInstance().setCurrentStation(station);
                        play();
                    }
                }
            });
        }

        @Override
        public void onPause() {
            // An explicit pause, as the notification's close: the player stops even while
            // buffering and the service may end.
            stop(false, true);
        }

        @Override
        public void onStop() {
            // As the notification's stop action.
            stop(true, false);
        }
    };

    /**
     * context is not used. The Playback reports to this controller from construction on.
     */
    public PlaybackController(Context context, MediaSessionCompat mediaSession, Playback playback) {
        this.mediaSession = mediaSession;
        this.playback = playback;
        this.playback.setCallback(this);
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mediaSessionCallback;
    }

    /**
     * Plays the application's current station.
     */
    public void play() {
        // Set before the Playback starts, so the first PLAYING of this play counts it.
        playStarting = true;
        // The listener is told before the Playback starts, so it hears of the play before any
        // state the Playback reports.
        if (playbackListener != null) {
            playbackListener.onPlaybackStarted();
        }
        playback.play(AppApplication.getInstance().getCurrentStation());
    }

    public void stop(boolean shouldPlayImmediately, boolean isPaused) {
        // The listener hears onStopped only after the Playback has been told to stop.
        playback.stop(shouldPlayImmediately, isPaused);
        if (playbackListener != null) {
            playbackListener.onStopped();
        }
    }

    /**
     * Stops the stream and gives up audio focus, as a close does.
     */
    public void releasePlayer() {
        // Unlike stop(), this does not tell the listener onStopped.
        playback.stop(false, true);
    }

    /**
     * Stops passing on the Playback's reports; the session and the listener are going away.
     */
    public void release() {
        // After this, Playback reports are dropped, but session commands still reach the Playback.
        playback.setCallback(null);
        playbackListener = null;
    }

    @Override
    public void onPlaybackStatusChanged(int state, boolean shouldPlayImmediately, boolean isPaused, int errorCode) {
        // Play/pause and stop are always offered. Pause is added while playing or loading, and
        // play otherwise.
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP;
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }

        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f);
        // -1 means no error. Any other code sets an error message built from
        // AppApplication.deviceInfo.
        if (errorCode != -1) {
            builder.setErrorMessage(errorCode, AppApplication.deviceInfo);
        }
        PlaybackStateCompat playbackState = builder.build();

        AppApplication.getInstance().setPlaybackState(playbackState);

        if (state == PlaybackStateCompat.STATE_PLAYING && playStarting) {
            playStarting = false;
            AppApplication.getInstance().incrementPlayCount(AppApplication.getInstance().getPlayCount());
            AppApplication.getInstance().refreshRecent();
        }

        // The notification stays while the stream should play; an explicit pause ends the
        // service.
        if (playbackListener != null) {
            // The listener's isPlaying receives shouldPlayImmediately, and its shouldStop receives
            // isPaused.
            playbackListener.onPlaybackStateChanged(playbackState, shouldPlayImmediately, isPaused, state);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Metadata goes to the session first, then to the listener.
        mediaSession.setMetadata(metadata);
        if (playbackListener != null) {
            playbackListener.onMetadataChanged(metadata);
        }
    }

    @Override
    public void onCompletion() {
        // Completion and errors end the same way: the listener is only told that playback stopped.
        if (playbackListener != null) {
            playbackListener.onStopped();
        }
    }

    @Override
    public void onError(String error) {
        // The error text is not passed on.
        if (playbackListener != null) {
            playbackListener.onStopped();
        }
    }

    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStateChanged(PlaybackStateCompat playbackState, boolean isPlaying, boolean shouldStop, int state);

        void onStopped();

        void onMetadataChanged(MediaMetadataCompat metadata);
    }
}
