package display;

/**
 * How a category adapter lays out its items.
 */
public enum DisplayMode {
    /**
     * This is the only value, so every adapter given a mode lays out alike.
     */
    DEFAULT
}
