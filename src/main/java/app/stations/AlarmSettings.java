package app.stations;

import java.io.Serializable;

/**
 * Serializable value holder for a stored alarm. repeatDays is a comma-separated list of Calendar
 * day-of-week numbers, read in ascending order by the scheduler.
 */
public class AlarmSettings implements Serializable {
    private String extra;
    private String repeatDays;
    private boolean enabled;
    /**
     * The scheduler uses volume as the PendingIntent request code and saved alarm id, so changing
     * it between schedule and cancel leaves the old alarm armed.
     */
    private int volume;
    private String tone;
    /**
     * Epoch millis; only its hour and minute are used, for repeating and one-off alarms alike.
     */
    private long timeMillis;
    private String subtitle;
    private String timeText;
    private String stationName;
    private String stationId;

    public int getVolume() {
        return this.volume;
    }

    public String getTone() {
        return this.tone;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTimeText() {
        return this.timeText;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getExtra() {
        return this.extra;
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

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
