/*
 * Holds one genre as parsed from the API: name, image, language and a station count kept as a
 * string. Several accessors share one field: getName, getGenreName and getTitle return the same
 * name, and setStationCount and setTotalStations write the same count. The language can only be
 * set.
 */
package model;

import java.io.Serializable;

/**
 * A genre with its image and station count.
 */
public class Genre implements Serializable {
    private String name;
    private String image;
    private String language;
    private String stationCount;

    public String getName() {
        return name;
    }

    public String getGenreName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCount() {
        return stationCount;
    }

    public void setStationCount(String stationCount) {
        this.stationCount = stationCount;
    }

    public void setTotalStations(String totalStations) {
        stationCount = totalStations;
    }
}
