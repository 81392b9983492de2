package model;

import java.io.Serializable;

/**
 * A radio station as the API, the database and the player pass it around. Several names read and
 * write one value: the server id (st_id) is the id, station id and uuid; the stream link is the
 * stream url and media link; the logo is the image and image url; the name is the stream name.
 */
public class Station implements Serializable {
    /**
     * One field sits behind getStationId, getId, getStId and getUuid, and any of their setters
     * replaces it.
     */
    private String stationId;
    private String dbId;
    private String name;
    private String imageUrl;
    private String streamUrl;
    private String genre;
    private String region;
    private String country;
    private String city;
    private String timesPlayed;
    /**
     * -1 means never played or unknown until setLastPlayed is called.
     */
    private long lastPlayed = -1;

    public Station() {
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getId() {
        return stationId;
    }

    public void setId(String id) {
        stationId = id;
    }

    public String getStId() {
        return stationId;
    }

    public void setStId(String stId) {
        stationId = stId;
    }

    public String getUuid() {
        return stationId;
    }

    public void setUuid(String uuid) {
        stationId = uuid;
    }

    /**
     * The SQLite row id of the favourite or recent row that stores this station.
     */
    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getStreamName() {
        return name;
    }

    public void setStreamName(String streamName) {
        name = streamName;
    }

    /**
     * A lower-case, dash-separated form of the name, used in analytics paths.
     */
    public String getSlug() {
        // For example, "  Radio One FM! " becomes "radio-one-fm-". Letters outside a-z, such as
        // "é", turn into dashes too. A null name gives "".
        return name == null ? "" : name.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    public String getImage() {
        return imageUrl;
    }

    public void setImage(String image) {
        imageUrl = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * setLink, setStreamLink, setMediaLink and setStreamUrl all write streamUrl, so the last call
     * wins.
     */
    public void setLink(String link) {
        streamUrl = link;
    }

    public void setStreamLink(String streamLink) {
        streamUrl = streamLink;
    }

    public String getMediaLink() {
        return streamUrl;
    }

    public void setMediaLink(String mediaLink) {
        streamUrl = mediaLink;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * getCountry, getCountryName and getSubtitle read one field.
     */
    public String getCountryName() {
        return country;
    }

    public void setCountryName(String countryName) {
        country = countryName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTimesPlayed(String timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    /**
     * When the station was last played, in milliseconds, or -1 when unknown.
     */
    public long getTimestamp() {
        return lastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    /**
     * These display getters reuse fields: genre also serves as artist and description, and region
     * as the secondary tag.
     */
    public String getPrimaryTag() {
        return genre;
    }

    public String getSecondaryTag() {
        return region;
    }

    public String getSubtitle() {
        return country;
    }

    public String getArtist() {
        return genre;
    }

    public String getDescription() {
        return genre;
    }
}
