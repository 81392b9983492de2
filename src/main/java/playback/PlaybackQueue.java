package playback;

import java.util.ArrayList;
import java.util.List;

/**
 * The list the current station was picked from, and its place in it: the player's next and
 * previous move along it. The list may hold ad rows beside the stations.
 */
public class PlaybackQueue {
    private static PlaybackQueue instance;
    /**
     * May mix stations and AdItem rows, so an index counts ad rows too.
     */
    private List<Object> queue = new ArrayList<>();
    /**
     * Not checked against the queue size, and 0 even for an empty queue.
     */
    private int currentIndex;

    public static synchronized PlaybackQueue getInstance() {
        if (instance == null) {
            instance = new PlaybackQueue();
        }
        return instance;
    }

    public List<Object> getQueue() {
        return queue;
    }

    public void setQueue(List<?> stations) {
        // Copies the list, so later changes to the caller's list do not move the queue. A null
        // list throws.
        queue = new ArrayList<>(stations);
    }

    public void setStations(List<?> stations) {
        setQueue(stations);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setIndex(int index) {
        currentIndex = index;
    }

    /**
     * setCurrentIndex, setIndex, setPosition and setCurrentPosition all set the same index.
     */
    public void setPosition(int position) {
        currentIndex = position;
    }

    public void setCurrentPosition(int position) {
        currentIndex = position;
    }
}
