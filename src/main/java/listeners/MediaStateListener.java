package listeners;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Told of the media session's playback state and metadata by the BaseActivity it is registered
 * with.
 */
public interface MediaStateListener {
    /**
     * Called on each playback change, such as play, pause or buffering.
     */
    void onPlaybackStateChanged(PlaybackStateCompat state);

    void onMetadataChanged(MediaMetadataCompat metadata);
}
