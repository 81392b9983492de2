/*
 * Holds one language as parsed from the API. Each field has a plain setter and a second one named
 * after its JSON key (setLangName, setLangTrans, setLangImage, setTotalStations) that writes the
 * same field. The translation can be set but has no getter. Being Serializable lets it reach
 * LanguageStationsActivity as the "station_model" extra.
 */
package model;

import java.io.Serializable;

/**
 * A language with its translated name, image and station count. The name is what the API takes
 * as lang_name.
 */
public class LanguageModel implements Serializable {
    private String name;
    private String translation;
    private String image;
    private String stationCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLangName(String langName) {
        name = langName;
    }

    public String getTitle() {
        return name;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setLangTrans(String langTrans) {
        translation = langTrans;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLangImage(String langImage) {
        image = langImage;
    }

    /**
     * The count stays the API's string form; it is not parsed.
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
