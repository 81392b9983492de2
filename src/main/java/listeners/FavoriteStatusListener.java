package listeners;

/**
 * Told when the station now playing is added to or removed from the favourites.
 */
public interface FavoriteStatusListener {
    /**
     * isFavorite is the station's state after the change.
     */
    void onFavoriteStatusChanged(boolean isFavorite);
}
