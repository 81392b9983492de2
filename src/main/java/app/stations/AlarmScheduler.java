/*
 * Turns the stored AlarmSettings into a system alarm that fires at the alarm's hour and minute,
 * either on the next listed repeat day or, for one-off alarms, today or tomorrow. The constructor
 * loads the saved alarm from RadioDao. schedule computes the trigger time with computeTriggerTime,
 * saves the alarm and station ids through PrefUtils and arms AlarmManager with a PendingIntent
 * whose kind depends on the API level. cancel rebuilds a matching PendingIntent to disarm it and
 * deletes the stored alarm. reschedule and refresh re-run schedule on the held alarm, and refresh
 * cancels one-off alarms instead.
 */
package app.stations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.radio.RadioDao;
import utils.PrefUtils;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.alarm.AlarmNotificationReceiver;

import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {
    private AlarmManager alarmManager;
    /**
     * The alarm being handled. It stays null when the store has none and schedule has not been
     * called; in that case cancel and reschedule do nothing and refresh only logs.
     */
    private AlarmSettings alarm;
    private Context context;
    private RadioDao store;
    /**
     * Last result of computeTriggerTime, in epoch millis; 0 means no time could be computed.
     */
    private long triggerTime;

    /**
     * The database is opened only for this read and closed before returning, so cancel opens it
     * again when it deletes the alarm.
     */
    public AlarmScheduler(Context context) {
        this.context = context;
        this.store = new RadioDao(context);
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.store.openWritableDatabase();
        AlarmSettings alarmSettings = this.store.getAlarm();
        this.store.close();
        if (alarmSettings != null) {
            this.alarm = alarmSettings;
        }
    }

    /**
     * Returns the next trigger in epoch millis, or 0 when the alarm time can't be read. It starts
     * from the current time with seconds set to 0 and moves its day, hour and minute onto the
     * alarm's, taking only hour and minute from timeMillis.
     */
    private long computeTriggerTime() {
        int repeat;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday through 7 for Saturday; repeat days are compared in
        // the same scale.
        int currentDayIndex = now.get(Calendar.DAY_OF_WEEK);
        now.set(Calendar.SECOND, 0);
        Calendar alarmTime = Calendar.getInstance();
        try {
            // Any exception here makes the method return 0, which schedule reports as an invalid
            // alarm.
            alarmTime.setTime(new Date(this.alarm.getTimeMillis()));
        } catch (Exception ex) {
            return 0;
        }
        // A repeatDays of null throws here; an empty string yields one empty entry, which takes
        // the one-off path below.
        String[] days = this.alarm.getRepeatDays().split(",");
        // The repeat path needs both the repeating flag and a non-empty first entry. Each entry is
        // parsed as a Calendar day number, and the first entry later than today wins, so the scan
        // assumes the days are in ascending order.
        if (this.alarm.isRepeating() & !days[0].isEmpty()) {
            // Walk the repeat days (Calendar day-of-week values) to find the next one at the alarm time
            repeat = 0;
            while (true) {
                // No listed day is still ahead this week, so wrap to the first listed day of next
                // week. Example: today Friday (6) with days "2,4" adds 7 - 6 + 2 = 3 days, giving
                // Monday.
                if (repeat >= days.length) {
                    now.add(Calendar.DAY_OF_WEEK, 7 - currentDayIndex + Integer.parseInt(days[0]));
                    now.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                    now.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                    break;
                }
                // A listed day later this week: move forward by the difference. Example: today
                // Tuesday (3) with days "2,5" skips 2 and picks Thursday, 5 - 3 = 2 days ahead.
                if (currentDayIndex < Integer.parseInt(days[repeat])) {
                    now.add(Calendar.DAY_OF_WEEK, Integer.parseInt(days[repeat]) - currentDayIndex);
                    now.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                    now.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                    break;
                }
                // Today is listed. Fire today if the alarm's hour and minute are still ahead;
                // otherwise continue to later listed days, or wrap to next week once the last
                // entry is passed.
                if (currentDayIndex == Integer.parseInt(days[repeat])) {
                    if (now.get(Calendar.HOUR_OF_DAY) < alarmTime.get(Calendar.HOUR_OF_DAY)) {
                        now.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                        now.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                        break;
                    } else if (now.get(Calendar.HOUR_OF_DAY) == alarmTime.get(Calendar.HOUR_OF_DAY)) {
                        if (now.get(Calendar.MINUTE) < alarmTime.get(Calendar.MINUTE)) {
                            now.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                            now.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                            break;
                        }
                    } else if (repeat == days.length - 1) {
                        now.add(Calendar.DAY_OF_WEEK, 7 - currentDayIndex + Integer.parseInt(days[0]));
                        now.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                        now.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                        break;
                    }
                }
                repeat++;
            }
            return now.getTimeInMillis();
        }
        Log.e("testOfferright123", todayAlarmCalendar().getTimeInMillis() + "");
        // One-off path: fire today at the alarm's hour and minute if that is still after now, else
        // tomorrow. Example: now 08:30 with alarm 07:15 gives tomorrow at 07:15.
        Calendar today = todayAlarmCalendar();
        if (today != null) {
            if (now.getTime().before(today.getTime())) {
                now.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
                now.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
            } else {
                // add carries over month and year ends, so the last day of a month moves to the
                // first of the next.
                now.add(Calendar.DAY_OF_WEEK, 1);
                now.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
                now.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
            }
            return now.getTimeInMillis();
        }
        // Reached only when todayAlarmCalendar could not read the alarm time.
        return 0;
    }

    /**
     * Today's date at the alarm's hour and minute with seconds zeroed, or null if reading the
     * alarm time throws.
     */
    private Calendar todayAlarmCalendar() {
        try {
            Calendar today = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTime(new Date(this.alarm.getTimeMillis()));
            today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, 0);
            return today;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The PendingIntent must match the one built in schedule (same target, request code and
     * branch) to cancel it; the request code is the alarmId value on API above 28 and 101918 below.
     */
    public void cancel() {
        PendingIntent pendingIntent;
        try {
            if (this.alarm != null) {
                // The ids that schedule saved through PrefUtils are reset before the system alarm
                // is looked up.
                PrefUtils.saveAlarmId(0, this.context);
                PrefUtils.saveStationId("default", this.context);
                // SDK_INT > P means API 29 and up, matching schedule's receiver branches; older
                // versions used an activity intent.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    AlarmManager systemAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(this.context, AlarmNotificationReceiver.class);
                    // Extras take no part in PendingIntent matching; the intent's component and
                    // the request code are what must agree with schedule.
                    intent.putExtra("id", this.alarm.getStationId());
                    pendingIntent = PendingIntent.getBroadcast(this.context, this.alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE);
                    if (pendingIntent != null) {
                        systemAlarmManager.cancel(pendingIntent);
                        // Cancelling the PendingIntent as well as the alarm removes it from the
                        // system, so a later getBroadcast builds a fresh one.
                        pendingIntent.cancel();
                    }
                } else {
                    Log.e("more than lollipop", "Done 1");
                    AlarmManager systemAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(this.context, PlayerActivity.class);
                    intent.putExtra("alarm_key_default_rfm", this.alarm.getStationId());
                    PendingIntent playerPendingIntent = PendingIntent.getActivity(this.context, 101918, intent, PendingIntent.FLAG_IMMUTABLE);
                    systemAlarmManager.cancel(playerPendingIntent);
                    playerPendingIntent.cancel();
                }
                // The stored alarm is deleted only if nothing above threw; any exception is
                // swallowed and leaves the stored alarm in place.
                this.store.openWritableDatabase();
                this.store.deleteAlarm();
                this.store.close();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Re-arms the held alarm with a time recomputed from the current clock; does nothing when no
     * alarm is held.
     */
    public void reschedule() {
        if (this.alarm != null) {
            schedule(this.alarm);
        }
    }

    /**
     * Repeating alarms are re-armed for their next day, while one-off alarms are cancelled, which
     * also deletes them from the store.
     */
    public void refresh() {
        if (this.alarm == null) {
            Log.e("testOfferrestet1", "error");
        } else if (this.alarm.isRepeating()) {
            schedule(this.alarm);
        } else {
            cancel();
            Log.e("testOfferrestet1", "Done");
        }
    }

    /**
     * Returns true when an alarm was armed, and false after a toast when it was not. The alarm
     * field is assigned before the null check, so schedule(null) also clears the held alarm.
     */
    public boolean schedule(AlarmSettings alarm) {
        this.alarm = alarm;
        if (alarm == null) {
            Toast.makeText(this.context, this.context.getString(R.string.alarmscheduler_error_invalid_alarm), Toast.LENGTH_SHORT).show();
            return false;
        }
        this.triggerTime = computeTriggerTime();
        Log.e("testOffersetAalarm", this.triggerTime + "");
        // 0 comes from computeTriggerTime when the alarm time couldn't be read.
        if (this.triggerTime == 0) {
            Toast.makeText(this.context, this.context.getString(R.string.alarmscheduler_error_invalid_alarm), Toast.LENGTH_SHORT).show();
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 33 and up nothing is armed unless the application's debugMode flag is set,
            // and the toast shown is the offline error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!AppApplication.getInstance().debugMode) {
                    Toast.makeText(this.context, this.context.getString(R.string.alarmscheduler_error_offline), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            AlarmManager systemAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            // Exact alarms need the user grant from API 31; without it an inexact alarm is used
            // only on API 34 and up, and on 31 to 33 nothing is armed and false is returned.
            if (systemAlarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent(this.context, AlarmNotificationReceiver.class);
                // The ids saved here are the ones cancel resets.
                PrefUtils.saveAlarmId(alarm.getAlarmId(), this.context);
                PrefUtils.saveStationId(alarm.getStationId(), this.context);
                // RTC_WAKEUP is wall-clock time that wakes the device.
                systemAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, this.triggerTime, PendingIntent.getBroadcast(this.context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Intent intent = new Intent(this.context, AlarmNotificationReceiver.class);
                PrefUtils.saveAlarmId(alarm.getAlarmId(), this.context);
                PrefUtils.saveStationId(alarm.getStationId(), this.context);
                // setAndAllowWhileIdle is inexact, so the alarm may fire later than triggerTime.
                systemAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, this.triggerTime, PendingIntent.getBroadcast(this.context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                Toast.makeText(this.context, this.context.getString(R.string.alarmscheduler_error_invalid_alarm), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Intent intent = new Intent(this.context, AlarmNotificationReceiver.class);
            PrefUtils.saveAlarmId(alarm.getAlarmId(), this.context);
            PrefUtils.saveStationId(alarm.getStationId(), this.context);
            this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, this.triggerTime, PendingIntent.getBroadcast(this.context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE));
            return true;
        } else {
            // API 28 and below: the alarm opens PlayerActivity directly with the station id, using
            // the fixed request code 101918 that cancel reuses.
            Intent intent = new Intent(this.context, PlayerActivity.class);
            intent.putExtra("alarm_key_default_rfm", alarm.getStationId());
            PendingIntent alarmIntent = PendingIntent.getActivity(this.context, 101918, intent, PendingIntent.FLAG_IMMUTABLE);
            // The same PendingIntent serves as the alarm's action and as the show intent in
            // AlarmClockInfo.
            this.alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(this.triggerTime, alarmIntent), alarmIntent);
            return true;
        }
    }
}
