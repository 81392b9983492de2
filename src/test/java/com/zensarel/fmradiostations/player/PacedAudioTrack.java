package com.zensarel.fmradiostations.player;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack plays every byte the moment it is written, so a player races through
 * its stream whenever the clock moves; this one plays it out in step with the clock, as a device
 * does.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playedMs;
    private long startedAt = -1;

    @Implementation
    @Override
    protected void play() {
        super.play();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        Shadow.directlyOn(track, AudioTrack.class, "pause");
        playedMs = playingMs();
        startedAt = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedMs = 0;
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) Math.min(super.getPlaybackHeadPosition(), playingMs() * track.getSampleRate() / 1000);
    }

    private long playingMs() {
        return playedMs + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
    }
}
