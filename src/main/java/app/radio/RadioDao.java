/*
 * Reads and writes a local SQLite store of radio data: favorite stations, recently played
 * stations, recent search terms, an alarm setting and an app launch counter. Every query and write
 * goes through the database field, which only openWritableDatabase sets, so callers open it before
 * any other method and call close when done. Query methods share the single cursor field: each
 * opens it, copies rows into Station, SearchTag or AlarmSettings objects and closes it before
 * returning, so calls on one instance should not overlap. updateLaunchCount opens and closes the
 * database itself.
 */
package app.radio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import model.SearchTag;
import model.Station;

import app.stations.AlarmSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioDao {
    /**
     * Reassigned by every query method and closed on each normal return path, so it holds no open
     * cursor between calls.
     */
    private Cursor cursor;
    /**
     * Null until openWritableDatabase runs; close() closes the underlying database through the
     * helper but leaves this field set.
     */
    private SQLiteDatabase database;
    private RadioDatabaseHelper helper;

    public RadioDao(Context context) {
        this.helper = new RadioDatabaseHelper(context);
    }

    /**
     * Returns the stored play count of the first recentlist row with this station id, or -1 when
     * no row exists; saveRecent uses that -1 to choose between update and insert.
     */
    private int getTimesPlayed(String stationId) {
        this.cursor = this.database.query("recentlist", RadioDatabaseHelper.RECENT_COLUMNS, "stationid=?", new String[]{stationId}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        int timesPlayed = -1;
        if (cursor.getCount() > 0) {
            this.cursor.moveToFirst();
            // The count column is TEXT, so it is parsed here; parseInt throws
            // NumberFormatException if the stored value is null or not numeric.
            timesPlayed = Integer.parseInt(cursor.getString(cursor.getColumnIndex("timesplayed")));
        }
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return timesPlayed;
    }

    /**
     * Adds one search row; recentsearch assigns an autoincrement s_id that getSearches orders by.
     * No uniqueness is enforced, so the same term can be stored twice. Any exception, including a
     * database that was never opened, is caught and returned as 0, while insert itself reports
     * failure as -1.
     */
    public long insertSearch(String search) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("srch", search);
            long rowId = this.database.insert("recentsearch", null, contentValues);
            Log.e("Search", "" + rowId);
            return rowId;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * The isFavorite check keeps each station id to one row through this path; a duplicate returns
     * -1, the same value insert returns on failure, otherwise the new rowid is returned.
     */
    public long addFavorite(Station station) {
        if (isFavorite(station.getStationId())) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("stationid", station.getStationId());
        contentValues.put("streamname", station.getStreamName());
        contentValues.put("medialink", station.getMediaLink());
        contentValues.put("country", station.getCountry());
        contentValues.put("genre", station.getGenre());
        contentValues.put("fav_image_url", station.getImageUrl());
        return this.database.insert("favlist", null, contentValues);
    }

    /**
     * Records a play: an existing row has its fields, count and lastplayeddate rewritten,
     * otherwise a new row is inserted with count "0". Returns the same station with lastPlayed
     * set, or null for a null station, an empty id or a write that changed nothing. Example: the
     * first play inserts "0", the second updates it to 1, the third to 2.
     */
    public Station saveRecent(Station station) {
        if (station == null || TextUtils.isEmpty(station.getStationId())) {
            return null;
        }
        int timesPlayed = getTimesPlayed(station.getStationId());
        // One timestamp feeds both the stored row and the returned station, so the two always
        // agree.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (timesPlayed != -1) {
            int newTimesPlayed = timesPlayed + 1;
            ContentValues contentValues = new ContentValues();
            contentValues.put("stationid", station.getStationId());
            contentValues.put("streamname", station.getStreamName());
            contentValues.put("medialink", station.getMediaLink());
            contentValues.put("country", station.getCountry());
            contentValues.put("genre", station.getGenre());
            contentValues.put("streamtype", "");
            // Every write through saveRecent flags the row as pending sync, overriding the table
            // default of '0'.
            contentValues.put("rec_is_pending_to_sync", "1");
            contentValues.put("city", station.getCity());
            contentValues.put("timesplayed", Integer.valueOf(newTimesPlayed));
            contentValues.put("lastplayeddate", Long.valueOf(timeInMillis));
            contentValues.put("rec_image_url", station.getImageUrl());
            // Updates every row with this station id; zero affected rows returns null and leaves
            // the station untouched.
            if (this.database.update("recentlist", contentValues, "stationid=?", new String[]{station.getStationId()}) <= 0) {
                return null;
            }
            station.setLastPlayed(timeInMillis);
            return station;
        }
        ContentValues newRow = new ContentValues();
        newRow.put("stationid", station.getStationId());
        newRow.put("streamname", station.getStreamName());
        newRow.put("medialink", station.getMediaLink());
        newRow.put("country", station.getCountry());
        newRow.put("genre", station.getGenre());
        newRow.put("streamtype", "");
        newRow.put("city", station.getCity());
        newRow.put("timesplayed", "0");
        newRow.put("rec_is_pending_to_sync", "1");
        newRow.put("lastplayeddate", Long.valueOf(timeInMillis));
        newRow.put("rec_image_url", station.getImageUrl());
        long rowId = this.database.insert("recentlist", null, newRow);
        if (rowId == -1) {
            return null;
        }
        station.setLastPlayed(timeInMillis);
        // The new SQLite row id; the station id stays as it is.
        station.setDbId(String.valueOf(rowId));
        // Only the insert branch sets timesPlayed on the station; the update branch sets
        // lastPlayed alone.
        station.setTimesPlayed("0");
        return station;
    }

    /**
     * Closes the database held by the helper; openWritableDatabase must run again before further
     * calls.
     */
    public void close() {
        this.helper.close();
    }

    /**
     * Removes every alarm row; true only if at least one existed.
     */
    public boolean deleteAlarm() {
        return this.database.delete("alarm_table", null, null) > 0;
    }

    /**
     * Reads the first row alarm_table returns, with no ordering, or null when the table is empty.
     * saveAlarm only inserts, so calling deleteAlarm first keeps the table to one row.
     */
    public AlarmSettings getAlarm() {
        this.cursor = this.database.query("alarm_table", RadioDatabaseHelper.ALARM_COLUMNS, null, null, null, null, null, null);
        if (cursor.getCount() <= 0) {
            if (cursor != null && !cursor.isClosed()) {
                this.cursor.close();
            }
            return null;
        }
        this.cursor.moveToFirst();
        AlarmSettings alarmSettings = new AlarmSettings();
        alarmSettings.setStationId(cursor.getString(cursor.getColumnIndex("station_id_alarm")));
        alarmSettings.setStationName(cursor.getString(cursor.getColumnIndex("station_name_alarm")));
        alarmSettings.setGenre(cursor.getString(cursor.getColumnIndex("station_genre_alarm")));
        // The country column holds the subtitle, mirroring saveAlarm.
        alarmSettings.setSubtitle(cursor.getString(cursor.getColumnIndex("station_country_alarm")));
        alarmSettings.setProgramName(cursor.getString(cursor.getColumnIndex("station_program_name_alarm")));
        alarmSettings.setImageUrl(cursor.getString(cursor.getColumnIndex("station_image_alarm")));
        alarmSettings.setTimeMillis(cursor.getLong(cursor.getColumnIndex("station_alarm_time")));
        boolean repeating = true;
        // Only a stored 1 counts as repeating; saveAlarm stores the boolean, which SQLite keeps as 1
        // or 0.
        if (cursor.getInt(cursor.getColumnIndex("is_alarm_repeating")) != 1) {
            repeating = false;
        }
        alarmSettings.setRepeating(repeating);
        alarmSettings.setRepeatDays(cursor.getString(cursor.getColumnIndex("days_of_week_of_alarm")));
        this.cursor.close();
        return alarmSettings;
    }

    /**
     * Returns at most 30 stations, most recently played first, or an empty list; the row id is not
     * read, so no Station here gets a db id.
     */
    public List getRecentList() {
        ArrayList stations = new ArrayList();
        // The LIMIT argument of SQLiteDatabase.query is a string, hence "30".
        this.cursor = this.database.query("recentlist", RadioDatabaseHelper.RECENT_COLUMNS, null, null, null, null, "lastplayeddate DESC", "30");
        int count = this.cursor.getCount();
        if (!(cursor == null || cursor.isClosed() || count <= 0)) {
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                Station station = new Station();
                station.setStationId(cursor.getString(cursor.getColumnIndex("stationid")));
                station.setStreamName(cursor.getString(cursor.getColumnIndex("streamname")));
                station.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                station.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                station.setMediaLink(cursor.getString(cursor.getColumnIndex("medialink")));
                station.setCity(cursor.getString(cursor.getColumnIndex("city")));
                station.setLastPlayed(cursor.getLong(cursor.getColumnIndex("lastplayeddate")));
                station.setTimesPlayed(cursor.getString(cursor.getColumnIndex("timesplayed")));
                station.setImageUrl(cursor.getString(cursor.getColumnIndex("rec_image_url")));
                stations.add(station);
                this.cursor.moveToNext();
            }
        }
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return stations;
    }

    /**
     * Reads the counter row and, when increment is true, adds one and writes it back, returning
     * the resulting count. Example: stored 4 with increment true writes and returns 5; with false
     * it returns 4. An empty table gets a first row of 1 or 0. The helper is closed before
     * returning, so a caller that had opened the database must open it again.
     */
    public int updateLaunchCount(boolean increment) {
        int launchCount = 0;
        int step = increment ? 1 : 0;
        openWritableDatabase();
        this.cursor = this.database.query("application_counter", new String[]{"times"}, null, null, null, null, null);
        if (this.cursor.getCount() > 0) {
            this.cursor.moveToFirst();
            launchCount = cursor.getInt(cursor.getColumnIndex("times"));
            if (step != 0) {
                ContentValues contentValues = new ContentValues();
                launchCount++;
                contentValues.put("times", Integer.valueOf(launchCount));
                // No where clause, so every row in application_counter is rewritten; rows are only
                // inserted when the table is empty.
                this.database.update("application_counter", contentValues, null, null);
            }
        } else if (this.cursor.getCount() == 0) {
            ContentValues newRow = new ContentValues();
            newRow.put("times", Integer.valueOf(step));
            this.database.insert("application_counter", null, newRow);
            launchCount = step;
        }
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        close();
        return launchCount;
    }

    /**
     * Returns all favorites newest first by SQLite's implicit rowid, which also becomes each
     * Station's id.
     */
    public List getFavorites() {
        ArrayList stations = new ArrayList();
        this.cursor = this.database.query("favlist", RadioDatabaseHelper.FAVORITE_COLUMNS, null, null, null, null, "rowid DESC", null);
        if (this.cursor.getCount() > 0) {
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                Station station = new Station();
                station.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("rowid"))));
                station.setStationId(cursor.getString(cursor.getColumnIndex("stationid")));
                station.setStreamName(cursor.getString(cursor.getColumnIndex("streamname")));
                station.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                station.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                station.setMediaLink(cursor.getString(cursor.getColumnIndex("medialink")));
                station.setImageUrl(cursor.getString(cursor.getColumnIndex("fav_image_url")));
                stations.add(station);
                this.cursor.moveToNext();
            }
        }
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return stations;
    }

    /**
     * Counts favorites by opening a cursor over every row and reading getCount.
     */
    public int getFavoritesCount() {
        this.cursor = this.database.query("favlist", RadioDatabaseHelper.FAVORITE_COLUMNS, null, null, null, null, null);
        int count = this.cursor.getCount();
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return count;
    }

    /**
     * Returns the station with the latest lastplayeddate, or null when the recent list is empty;
     * the query limit of 1 makes the loop run at most once.
     */
    public Station getLastPlayed() {
        this.cursor = this.database.query("recentlist", RadioDatabaseHelper.RECENT_COLUMNS, null, null, null, null, "lastplayeddate DESC", "1");
        Station station = null;
        if (this.cursor.getCount() > 0) {
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                station = new Station();
                station.setStationId(cursor.getString(cursor.getColumnIndex("stationid")));
                station.setStreamName(cursor.getString(cursor.getColumnIndex("streamname")));
                station.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                station.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                station.setMediaLink(cursor.getString(cursor.getColumnIndex("medialink")));
                station.setCity(cursor.getString(cursor.getColumnIndex("city")));
                station.setLastPlayed(cursor.getLong(cursor.getColumnIndex("lastplayeddate")));
                station.setTimesPlayed(cursor.getString(cursor.getColumnIndex("timesplayed")));
                station.setImageUrl(cursor.getString(cursor.getColumnIndex("rec_image_url")));
                this.cursor.moveToNext();
            }
        }
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return station;
    }

    /**
     * Counts recent rows by opening a cursor over the whole table.
     */
    public int getRecentCount() {
        this.cursor = this.database.query("recentlist", RadioDatabaseHelper.RECENT_COLUMNS, null, null, null, null, null);
        int count = this.cursor.getCount();
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return count;
    }

    /**
     * Returns up to 20 terms, newest first by s_id. Any exception is swallowed and the terms
     * collected so far, possibly none, are returned.
     */
    public List getSearches() {
        ArrayList searches = new ArrayList();
        try {
            this.cursor = this.database.query("recentsearch", RadioDatabaseHelper.SEARCH_COLUMNS, null, null, null, null, "s_id DESC", "20");
            if (this.cursor.getCount() > 0) {
                this.cursor.moveToFirst();
                while (!this.cursor.isAfterLast()) {
                    SearchTag searchTag = new SearchTag();
                    searchTag.setTerm(cursor.getString(cursor.getColumnIndex("srch")));
                    searches.add(searchTag);
                    this.cursor.moveToNext();
                }
            }
            if (!(cursor == null || cursor.isClosed())) {
                this.cursor.close();
            }
        } catch (Exception ignored) {
        }
        return searches;
    }

    /**
     * Counts stored searches through a full-table cursor.
     */
    public int getSearchCount() {
        this.cursor = this.database.query("recentsearch", RadioDatabaseHelper.SEARCH_COLUMNS, null, null, null, null, null);
        int count = this.cursor.getCount();
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return count;
    }

    /**
     * Inserts a new alarm row without removing earlier ones; true when insert returns a positive
     * rowid, false on its -1 failure value.
     */
    public boolean saveAlarm(AlarmSettings alarmSettings) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("station_id_alarm", alarmSettings.getStationId());
        contentValues.put("station_name_alarm", alarmSettings.getStationName());
        contentValues.put("station_genre_alarm", alarmSettings.getGenre());
        contentValues.put("station_country_alarm", alarmSettings.getSubtitle());
        contentValues.put("station_program_name_alarm", alarmSettings.getProgramName());
        contentValues.put("station_image_alarm", alarmSettings.getImageUrl());
        contentValues.put("days_of_week_of_alarm", alarmSettings.getRepeatDays());
        contentValues.put("is_alarm_repeating", Boolean.valueOf(alarmSettings.isRepeating()));
        contentValues.put("station_alarm_time", Long.valueOf(alarmSettings.getTimeMillis()));
        return this.database.insert("alarm_table", null, contentValues) > 0;
    }

    /**
     * True when any favlist row has this station id; addFavorite relies on it to skip duplicates.
     */
    public boolean isFavorite(String stationId) {
        this.cursor = this.database.query("favlist", RadioDatabaseHelper.FAVORITE_COLUMNS, "stationid=?", new String[]{stationId}, null, null, null);
        boolean found = this.cursor.getCount() > 0;
        if (!(cursor == null || cursor.isClosed())) {
            this.cursor.close();
        }
        return found;
    }

    /**
     * Must run before any other method except updateLaunchCount, which calls it; on first use
     * getWritableDatabase triggers the helper's onCreate.
     */
    public void openWritableDatabase() {
        this.database = this.helper.getWritableDatabase();
    }

    /**
     * True only if at least one recent row was deleted.
     */
    public boolean clearRecents() {
        return this.database.delete("recentlist", null, null) > 0;
    }

    /**
     * True only if at least one favorite was deleted.
     */
    public boolean clearFavorites() {
        return this.database.delete("favlist", null, null) > 0;
    }

    public boolean clearSearches() {
        return this.database.delete("recentsearch", null, null) > 0;
    }

    /**
     * Deletes every favlist row with this station id; true if any existed.
     */
    public boolean removeFavorite(String stationId) {
        return this.database.delete("favlist", "stationid=?", new String[]{stationId}) > 0;
    }

    /**
     * Deletes every stored copy of an exactly matching term.
     */
    public boolean removeSearch(String search) {
        return this.database.delete("recentsearch", "srch=?", new String[]{search}) > 0;
    }
}
