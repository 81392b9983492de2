/*
 * Serializable bean for one saved radio alarm: the station to play, display details, and the time
 * of day and repeat settings that AlarmScheduler reads to arm the system alarm.
 */
package app.stations;

import java.io.Serializable;

public class AlarmSettings implements Serializable {
    private String imageUrl;
    /**
     * Comma-separated Calendar day-of-week numbers, 1 for Sunday to 7 for Saturday, read only when
     * repeating is true. The scheduler takes the first entry after today, so entries are kept in
     * ascending order.
     */
    private String repeatDays;
    /**
     * When false, or when repeatDays is empty, the alarm is one-off: it is scheduled for the next
     * occurrence of its time, and AlarmScheduler.refresh cancels it.
     */
    private boolean repeating;
    /**
     * The scheduler uses alarmId as the PendingIntent request code and saved alarm id, so changing
     * it between schedule and cancel leaves the old alarm armed.
     */
    private int alarmId;
    private String programName;
    /**
     * Epoch millis; only its hour and minute are used, for repeating and one-off alarms alike.
     */
    private long timeMillis;
    private String subtitle;
    private String genre;
    private String stationName;
    /**
     * Passed to the alarm receiver or player activity and saved through PrefUtils when the alarm
     * is armed.
     */
    private String stationId;

    public int getAlarmId() {
        return this.alarmId;
    }

    public String getProgramName() {
        return this.programName;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getStationName() {
        return this.stationName;
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    public String getRepeatDays() {
        return this.repeatDays;
    }

    public boolean isRepeating() {
        return this.repeating;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setRepeatDays(String repeatDays) {
        this.repeatDays = repeatDays;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }
}
