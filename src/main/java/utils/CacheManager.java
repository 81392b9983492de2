/*
 * Holds one shared in-memory cache, reached through getInstance, of lists the screens fetched and
 * of the current search query and filters. Five of the lists are plain references that stay null
 * until saved and are returned as given, so callers check has* for null or empty before trusting
 * get*. The two station lists are final lists whose contents are replaced or extended in place, so
 * a reference handed out earlier also sees later pages. Pairs of setters, such as setLastQuery and
 * setSearchQuery, write the same field, so either may be used.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

import model.ImageCountItem;
import model.TextItem;

/**
 * Keeps, for the life of the process, the lists the screens have already fetched, the last
 * search query and the search filters, so that going back to a screen needs no new request.
 */
public class CacheManager {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static CacheManager instance;
    /**
     * Stays null until saveRecommendedStations is called. It then holds the caller's list itself,
     * so later changes the caller makes to that list show here too.
     */
    private List recommendedStations;
    private List searchTags;
    private List countries;
    private List genres;
    private List languages;
    /**
     * Never null and never swapped for another object. saveStations clears and refills it, and
     * appendStations only adds to it.
     */
    private final List stations = new ArrayList();
    private final List languageStations = new ArrayList();
    private String lastQuery = "";
    private ImageCountItem countryModel;
    private TextItem freqModel;

    public CacheManager() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public boolean hasRecommendedStations() {
        // Returns false both when nothing was saved (null) and when an empty list was saved, so a
        // saved empty result still counts as not cached.
        return recommendedStations != null && !recommendedStations.isEmpty();
    }

    public List getRecommendedStations() {
        return recommendedStations;
    }

    public void saveRecommendedStations(List list) {
        recommendedStations = list;
    }

    public boolean hasSearchTags() {
        return searchTags != null && !searchTags.isEmpty();
    }

    public List getSearchTags() {
        return searchTags;
    }

    public void saveSearchTags(List list) {
        searchTags = list;
    }

    public boolean hasCachedCountries() {
        return countries != null && !countries.isEmpty();
    }

    public List getCachedCountries() {
        return countries;
    }

    public void setCachedCountries(List list) {
        countries = list;
    }

    public boolean hasGenres() {
        return genres != null && !genres.isEmpty();
    }

    public List getGenres() {
        return genres;
    }

    public void saveGenres(List list) {
        genres = list;
    }

    public boolean hasLanguages() {
        return languages != null && !languages.isEmpty();
    }

    public List getLanguages() {
        return languages;
    }

    public void setLanguages(List list) {
        languages = list;
    }

    /**
     * Replaces the cached first page of a station list; appendStations adds the later pages.
     */
    public void saveStations(List list) {
        // Clearing first keeps the same list object. For example, saving 20 stations and then
        // appending 20 leaves 40, and a later saveStations with 20 brings it back to 20.
        stations.clear();
        stations.addAll(list);
    }

    /**
     * Adds after whatever is already cached. Without a saveStations call first, pages of an
     * earlier list stay in front.
     */
    public void appendStations(List list) {
        stations.addAll(list);
    }

    public void setLanguageStations(List list) {
        languageStations.clear();
        languageStations.addAll(list);
    }

    public void addLanguageStations(List list) {
        languageStations.addAll(list);
    }

    /**
     * Returns the live list, not a copy, so later set or add calls change what the caller holds.
     */
    public List getLanguageStations() {
        return languageStations;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(String query) {
        lastQuery = query;
    }

    public void setSearchQuery(String query) {
        lastQuery = query;
    }

    public ImageCountItem getCountryModel() {
        return countryModel;
    }

    public void setCountryModel(ImageCountItem model) {
        countryModel = model;
    }

    public void setCountryFilter(ImageCountItem model) {
        countryModel = model;
    }

    public TextItem getFreqModel() {
        return freqModel;
    }

    public void setFreqModel(TextItem model) {
        freqModel = model;
    }

    public void setFreqFilter(TextItem model) {
        freqModel = model;
    }
}
