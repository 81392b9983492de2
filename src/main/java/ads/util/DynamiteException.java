package ads.util;

/**
 * Any failure to load the ads dynamite module or to use a class from it.
 */
public final class DynamiteException extends Exception {
    /**
     * Only wraps a cause. The message becomes the cause's toString, or null when the cause is
     * null.
     */
    public DynamiteException(Throwable cause) {
        super(cause);
    }
}
