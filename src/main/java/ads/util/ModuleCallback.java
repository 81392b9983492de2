package ads.util;

import android.os.IBinder;

/**
 * Turns the binder of a class instantiated inside the dynamite module into the object the caller
 * wants.
 */
public interface ModuleCallback {
    /**
     * Any exception thrown here passes to the caller unchanged.
     */
    Object invoke(IBinder binder) throws Exception;
}
