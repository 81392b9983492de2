/*
 * Loads the ads dynamite module, preferring a remote copy, and either returns its Context or
 * instantiates a named class inside it and hands the instance to a callback. Failures from
 * loading, instantiating or the callback surface as DynamiteException.
 */
package ads.util;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public abstract class DynamiteLoader {
    public static Context getModuleContext(Context context) throws DynamiteException {
        return loadDynamiteModule(context).getModuleContext();
    }

    public static Object invokeOnModule(Context context, String className, ModuleCallback moduleCallback) throws DynamiteException {
        try {
            // Loading, instantiation and the callback all sit inside this try, so an exception
            // from any of them is wrapped in DynamiteException.
            return moduleCallback.invoke(loadDynamiteModule(context).instantiate(className));
        } catch (Exception e) {
            throw new DynamiteException(e);
        }
    }

    private static DynamiteModule loadDynamiteModule(Context context) throws DynamiteException {
        try {
            return DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
        } catch (Exception e) {
            throw new DynamiteException(e);
        }
    }
}
