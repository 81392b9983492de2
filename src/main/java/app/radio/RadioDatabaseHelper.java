/*
 * Defines the "radiofm" SQLite database at schema version 1 and the column arrays RadioDao passes
 * to its queries. onCreate builds five tables the first time the database is opened; onUpgrade is
 * empty, so raising the version runs no migration.
 */
package app.radio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RadioDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "radiofm";
    public static final String[] SEARCH_COLUMNS = new String[]{"srch"};
    /**
     * favlist declares no rowid column, but every ordinary SQLite table has one, so listing it
     * lets getFavorites read and order by it.
     */
    public static final String[] FAVORITE_COLUMNS = new String[]{"rowid", "stationid", "streamname", "medialink", "genre", "country", "fav_image_url"};
    /**
     * Leaves out rec_is_pending_to_sync, so queries through this array never read the sync flag.
     */
    public static final String[] RECENT_COLUMNS = new String[]{"stationid", "streamname", "medialink", "genre", "streamtype", "city", "timesplayed", "lastplayeddate", "country", "rec_image_url"};
    public static final String[] ALARM_COLUMNS = new String[]{"station_id_alarm", "station_name_alarm", "station_genre_alarm", "station_country_alarm", "station_program_name_alarm", "station_image_alarm", "station_alarm_time", "is_alarm_repeating", "days_of_week_of_alarm"};

    public RadioDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A failing statement is printed and swallowed; tables created before it remain.
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS application_counter( times INTEGER);");
            database.execSQL("create table if not exists favlist(stationid TEXT, streamname TEXT, medialink TEXT, genre TEXT, country TEXT, fav_image_url TEXT);");
            // timesplayed is TEXT, which is why RadioDao parses it from a string.
            database.execSQL("create table if not exists recentlist(stationid TEXT, streamname TEXT, medialink TEXT, genre TEXT, streamtype TEXT, city TEXT, timesplayed TEXT, lastplayeddate INTEGER, country TEXT, rec_image_url TEXT, rec_is_pending_to_sync TEXT DEFAULT '0');");
            database.execSQL("create table if not exists alarm_table(station_id_alarm TEXT, station_name_alarm TEXT, station_genre_alarm TEXT, station_country_alarm TEXT, station_program_name_alarm TEXT, station_image_alarm TEXT, station_alarm_time INTEGER, is_alarm_repeating INTEGER, days_of_week_of_alarm TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS recentsearch( s_id INTEGER PRIMARY KEY AUTOINCREMENT, srch TEXT);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
