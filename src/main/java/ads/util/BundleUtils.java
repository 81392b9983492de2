/*
 * Compares two Bundles for deep equality. They must have the same key set and equal values under
 * each key. Nested Bundles are compared recursively, arrays element by element, and any other
 * value through its own equals.
 */
package ads.util;

import android.os.Bundle;

import java.lang.reflect.Array;

import com.google.android.gms.common.internal.Objects;

public abstract class BundleUtils {
    public static boolean bundlesEqual(Bundle first, Bundle second) {
        // Two nulls are equal; a null against a Bundle is not.
        if (first == null || second == null) {
            return first == null && second == null;
        }
        // Equal sizes plus the containsKey check below mean the key sets match, so keys found only
        // in the second Bundle need no second pass.
        if (first.size() != second.size()) {
            return false;
        }
        for (String key : first.keySet()) {
            if (!second.containsKey(key)) {
                return false;
            }
            Object firstValue = first.get(key);
            Object secondValue = second.get(key);
            if (firstValue == null || secondValue == null) {
                // A null value matches only a null value; the other keys are still compared
                if (firstValue != secondValue) {
                    return false;
                }
                continue;
            }
            if (firstValue instanceof Bundle) {
                if (!(secondValue instanceof Bundle) || !bundlesEqual((Bundle) firstValue, (Bundle) secondValue)) {
                    return false;
                }
            } else if (firstValue.getClass().isArray()) {
                // Elements are read through reflection and boxed, so int[]{1, 2} equals
                // Integer[]{1, 2}, while int[]{1} and long[]{1} differ because Integer 1 and Long
                // 1 are not equal. Arrays nested inside an array are compared by their own equals,
                // not element by element.
                int length = Array.getLength(firstValue);
                if (!secondValue.getClass().isArray() || length != Array.getLength(secondValue)) {
                    return false;
                }
                for (int i = 0; i < length; i++) {
                    if (!Objects.equal(Array.get(firstValue, i), Array.get(secondValue, i))) {
                        return false;
                    }
                }
                continue;
            } else if (!firstValue.equals(secondValue)) {
                return false;
            }
        }
        return true;
    }
}
