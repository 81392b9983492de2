package app.service;

import android.support.v4.media.MediaMetadataCompat;

import model.Station;

/**
 * A player of station streams, driven by the media service's controller: it plays a station,
 * stops it, and reports its states and the stream's metadata to a Callback.
 */
public interface Playback {

    boolean isBuffering();

    /**
     * The controller sets itself here and sets null on release, so null must be accepted.
     */
    void setCallback(Callback callback);

    /**
     * The controller always passes the application's current station.
     */
    void play(Station station);

    boolean isPlaying();

    /**
     * isPaused marks an explicit pause, reported as STOPPED; shouldPlayImmediately is passed on
     * with the states that follow.
     */
    void stop(boolean shouldPlayImmediately, boolean isPaused);

    boolean shouldPlayImmediately();

    interface Callback {
        /**
         * state is a PlaybackStateCompat state; errorCode is -1 when there is no error.
         */
        void onPlaybackStatusChanged(int state, boolean shouldPlayImmediately, boolean isPaused, int errorCode);

        void onMetadataChanged(MediaMetadataCompat metadata);

        /**
         * The controller treats completion and errors alike: its listener is only told that
         * playback stopped.
         */
        void onCompletion();

        void onError(String error);
    }
}
