package model;

import java.io.Serializable;

/**
 * A frequency to filter the search by: the key is what the list and the chip show, the value
 * what the search request sends as freq.
 */
public class TextItem implements Serializable {
    /**
     * Final, so an item shared by the cache and an intent cannot change.
     */
    private final String key;
    private final String value;

    public TextItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The title is the key too, so lists show the key and never the value.
     */
    public String getTitle() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
