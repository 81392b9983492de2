package app.policy;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

/**
 * Network calls block, so they must never run on the main thread.
 */
public abstract class NetworkPolicy {

    public static void enforce() {
        // Only the main looper matches. A thread without a looper passes, since myLooper() is null
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
    }
}
