package notifications;

/**
 * Called before channels are created. Channels are platform classes from Android 8, and the
 * callers check the level themselves, so there is nothing to prepare.
 */
public class OreoChannelSupport {

    public static void ensureReady() {
    }
}
