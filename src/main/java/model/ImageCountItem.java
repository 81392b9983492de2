/*
 * Holds one country as parsed from the API, in plain string fields with several names for each.
 * The name is read by getName, getTitle and getLabel and written by setName and setCountryName.
 * The code is read by getCode, getCountryCode and getKey. The count is written by setStationCount
 * and setTotalStations. Being Serializable lets it travel as an intent extra. The language has a
 * setter only.
 */
package model;

import java.io.Serializable;

/**
 * A country with its flag and station count, shown in the country grids and used as the search
 * filter by country (key = country code, label = name).
 */
public class ImageCountItem implements Serializable {
    private String name;
    private String image;
    private String countryCode;
    private String language;
    private String stationCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryName(String countryName) {
        name = countryName;
    }

    public String getTitle() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCode() {
        return countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getKey() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The count stays the string the API sent; it is not parsed as a number.
     */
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
