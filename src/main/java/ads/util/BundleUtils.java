package ads.util;

import android.os.Bundle;

import java.lang.reflect.Array;

import com.google.android.gms.common.internal.Objects;

/**
 * Deep equality for bundles: nested bundles are compared recursively and arrays element by
 * element, everything else with equals.
 */
public abstract class BundleUtils {
    public static boolean bundlesEqual(Bundle bundle, Bundle bundle2) {
        if (bundle == null || bundle2 == null) {
            return bundle == null && bundle2 == null;
        }
        // Equal sizes plus every key of the first present in the second means both hold the same
        // key set.
        if (bundle.size() != bundle2.size()) {
            return false;
        }
        for (String key : bundle.keySet()) {
            if (!bundle2.containsKey(key)) {
                return false;
            }
            Object obj = bundle.get(key);
            Object obj2 = bundle2.get(key);
            if (obj == null || obj2 == null) {
                // A null value matches only a null value; the other keys are still compared
                if (obj != obj2) {
                    return false;
                }
                continue;
            }
            if (obj instanceof Bundle) {
                if (!(obj2 instanceof Bundle) || !bundlesEqual((Bundle) obj, (Bundle) obj2)) {
                    return false;
                }
            } else if (obj.getClass().isArray()) {
                // Arrays are compared by length and then per element, since array equals would
                // only compare identity.
                int length = Array.getLength(obj);
                if (!obj2.getClass().isArray() || length != Array.getLength(obj2)) {
                    return false;
                }
                for (int i = 0; i < length; i++) {
                    if (!Objects.equal(Array.get(obj, i), Array.get(obj2, i))) {
                        return false;
                    }
                }
                // Skips the equals check below, which would compare array identity.
                continue;
            } else if (!obj.equals(obj2)) {
                return false;
            }
        }
        return true;
    }
}
