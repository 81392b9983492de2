package callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a station's artwork once it is loaded, or the error drawable when it fails.
 */
public interface ArtworkCallback {
    void onLoaded(Bitmap resource);

    /**
     * Called in place of onLoaded, so the artwork view can show the fallback.
     */
    void onFailed(Drawable errorDrawable);
}
