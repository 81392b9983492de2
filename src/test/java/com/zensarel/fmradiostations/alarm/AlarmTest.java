/*
 * Exercises the alarm feature end to end under Robolectric. The API server starts once for the
 * class; each test binds the media service first, and afterwards its activities are destroyed and
 * the default time zone is restored. setAlarm fills AlarmActivity's time picker and day boxes,
 * presses save, and works out the expected trigger by stepping forward a day at a time. Tests then
 * check the row in RadioDao, ShadowAlarmManager's schedule, notifications and toasts. Other tests
 * store an AlarmSettings directly and fire the boot broadcast or the AlarmNotificationReceiver, or
 * call AlarmScheduler with a faked SDK level. Several tests set AppApplication's debugMode before
 * scheduling.
 */
package com.zensarel.fmradiostations.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import app.radio.RadioDao;
import app.stations.AlarmScheduler;
import app.stations.AlarmSettings;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.AlarmActivity;
import com.zensarel.fmradiostations.ui.activities.AlarmCurrentActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.alarm.AlarmNotificationReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import model.Station;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1, so index 0 is Sunday and index 6 is
     * Saturday.
     */
    private static final int[] DAY_BOXES = {R.id.day_su_id, R.id.day_mo_id, R.id.day_tu_id, R.id.day_we_id,
            R.id.day_th_id, R.id.day_fr_id, R.id.day_sa_id};
    /**
     * One server for the whole class, started in startServer.
     * alarmBroadcastPostsNotificationWhoseTapPlaysTheStation reads its baseUrl.
     */
    private static ApiServer server;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every activity started through start is recorded here so destroyActivities can tear it down
     * after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bindMediaService() {
        TestServer.bindMusicService();
    }

    @After
    public void destroyActivities() {
        // Moves each activity through pause, stop and destroy in lifecycle order.
        // TimeZone.setDefault(null) then restores the JVM's startup zone after setAlarm or a test
        // changed it.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        TimeZone.setDefault(null);
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        // setup drives the activity through create, start and resume, so its views exist before
        // the test touches them.
        controllers.add(controller.setup());
        return controller.get();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens and closes its own DAO so the read sees what the activity committed. The cancel test
     * expects null once the alarm is removed.
     */
    private AlarmSettings stored() {
        RadioDao dao = new RadioDao(context);
        dao.openWritableDatabase();
        AlarmSettings alarm = dao.getAlarm();
        dao.close();
        return alarm;
    }

    /** Stores the alarm in place of any stored one, as AlarmActivity's save does. */
    private void store(AlarmSettings alarm) {
        RadioDao dao = new RadioDao(context);
        dao.openWritableDatabase();
        // Deleting first leaves this alarm as the only one for getAlarm to find.
        dao.deleteAlarm();
        dao.saveAlarm(alarm);
        dao.close();
    }

    /**
     * Sets an alarm for station 101 on AlarmActivity at hh:30, an hour before now, repeating the day
     * before and today; returns the next such instant, which is on the day before next week except
     * in the first hour of the day.
     */
    private Calendar setAlarm() {
        Station station = new Station();
        station.setId("101");
        station.setName("Bayview Pop 98.3");
        // Set before the activity starts, because this test sets no station id or name on the
        // screen itself, yet they are expected in the stored alarm and on the current-alarm
        // screen.
        AppApplication.getInstance().setCurrentStation(station);
        AlarmActivity activity = start(Robolectric.buildActivity(AlarmActivity.class));

        // in a zone where today is not Sunday, so one repeat day comes before today in the week
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        boolean sunday = utc.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // On a UTC Sunday, a zone twelve hours away moves the local date off Sunday. Before noon
        // UTC, GMT-12 gives Saturday evening; from noon on, GMT+12 gives early Monday.
        TimeZone.setDefault(TimeZone.getTimeZone(!sunday ? "GMT" : utc.get(Calendar.HOUR_OF_DAY) < 12 ? "GMT-12:00" : "GMT+12:00"));
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // Valid as a day number because today is never Sunday (1) here, so before runs from 1 to
        // 6. For example, Wednesday (4) gives Tuesday (3).
        int before = today - 1;
        // The hour before now, wrapping around midnight: 0 gives 23, and 15 gives 14.
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
        TimePicker picker = activity.findViewById(R.id.time_picker_id);
        picker.setHour(hour);
        picker.setMinute(30);
        ((CheckBox) activity.findViewById(DAY_BOXES[today - 1])).setChecked(true);
        ((CheckBox) activity.findViewById(DAY_BOXES[before - 1])).setChecked(true);
        activity.findViewById(R.id.save_btn_id).performClick();
        // Runs any work the save posted before the stored row and the alarm are read.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        // Steps a day at a time until the time is after now and falls on one of the two chosen
        // days. Example: on Wednesday at 15:10 the alarm is at 14:30, today's 14:30 is past,
        // Thursday to Monday are not chosen, and next Tuesday matches. At 00:10 the alarm is at
        // 23:30, which is still ahead today.
        while (!next.after(now) || (next.get(Calendar.DAY_OF_WEEK) != today && next.get(Calendar.DAY_OF_WEEK) != before)) {
            next.add(Calendar.DATE, 1);
        }
        return next;
    }

    @Test
    public void alarmSetOnAlarmActivityIsStoredAndArmedAtTheNextRepeatDay() {
        // Set before saving so the scheduler arms the alarm instead of refusing it.
        AppApplication.getInstance().debugMode = true;
        Calendar expected = setAlarm();

        assertEquals("101", stored().getStationId());
        ShadowAlarmManager.ScheduledAlarm armed = alarms().getNextScheduledAlarm();
        // next keeps now's milliseconds because only SECOND is zeroed, so both sides are cut to
        // whole seconds before comparing.
        assertEquals(expected.getTimeInMillis() / 1000, armed.getTriggerAtMs() / 1000);
        assertEquals(AlarmNotificationReceiver.class.getName(),
                shadowOf(armed.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutDebugModeTheAlarmIsStoredButRefusedWithToast() {
        setAlarm();

        assertNotNull(stored());
        // The row stays stored even though scheduling was refused.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(context.getString(R.string.alarmscheduler_error_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentAlarmIsShownAndCancelRemovesItAndItsPendingIntent() {
        AppApplication.getInstance().debugMode = true;
        setAlarm();
        AlarmCurrentActivity activity = start(Robolectric.buildActivity(AlarmCurrentActivity.class));
        assertEquals("Bayview Pop 98.3", ((TextView) activity.findViewById(R.id.alarm_label_id)).getText().toString());

        activity.findViewById(R.id.cancel_btn_id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the cancel dialog, and idling then lets the cancellation's posted work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(stored());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // FLAG_NO_CREATE returns null only when no matching PendingIntent exists, showing the
        // intent was cancelled and not just unscheduled.
        assertNull(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmNotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTimeAlarmShowsTheTimeLeft() {
        AlarmSettings alarm = new AlarmSettings();
        alarm.setStationName("Bayview Pop 98.3");
        // 125 minutes ahead. The regex allows 4 or 5 minutes for how the screen rounds the partial
        // minute, plus "tomorrow" when the time crosses midnight.
        alarm.setTimeMillis(System.currentTimeMillis() + Duration.ofMinutes(125).toMillis());
        // Empty repeat days make this a one-off alarm.
        alarm.setRepeatDays("");
        store(alarm);

        AlarmCurrentActivity activity = start(Robolectric.buildActivity(AlarmCurrentActivity.class));
        String left = ((TextView) activity.findViewById(R.id.text_next_alarm_id)).getText().toString();
        assertTrue(left, left.matches("Alarm (tomorrow, )?in 2 h [45] min"));
    }

    @Test
    public void alarmBroadcastPostsNotificationWhoseTapPlaysTheStation() {
        AppApplication.getInstance().debugMode = true;
        setAlarm();
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        // Calls the receiver directly with the intent the armed alarm would fire.
        new AlarmNotificationReceiver().onReceive(context, fired);

        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11111);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("alarm_key_default_rfm"));
        // After firing, exactly one alarm is still scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Cleared so the player has to take the station from the tap intent's extra, not from the
        // application.
        AppApplication.getInstance().setCurrentStation(null);
        PlayerActivity player = start(Robolectric.buildActivity(PlayerActivity.class, tap));
        // the screen asks for the station 1 s + 2 s after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Idles the looper until playback of the stream from the API server has started.
        TestServer.await(() -> player.isPlaying());
        assertEquals((server.baseUrl() + "stream/101.wav"), AppApplication.getInstance().getCurrentStation().getStreamUrl());
    }

    @Test
    public void bootBroadcastArmsTheStoredAlarmAgain() {
        AlarmSettings alarm = new AlarmSettings();
        alarm.setStationId("101");
        // Stored at the current time with all seven days, so the boot handling must find a time to
        // arm.
        alarm.setTimeMillis(System.currentTimeMillis());
        alarm.setRepeatDays("1,2,3,4,5,6,7");
        alarm.setRepeating(true);
        store(alarm);
        AppApplication.getInstance().debugMode = true;

        // setPackage makes the broadcast explicit to this app, so its boot receiver receives it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void bootArmsAOneOffAlarmFromAPastDayAtItsNextHourAndMinute() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        AppApplication.getInstance().debugMode = true;
        // a one-off alarm stored yesterday for an hour from now, so it lies 23 hours in the past
        long past = (System.currentTimeMillis() / 60_000 - 23 * 60) * 60_000;
        // an enabled alarm with no repeat days is a one-off alarm too
        for (boolean enabled : new boolean[] {false, true}) {
            AlarmSettings alarm = new AlarmSettings();
            alarm.setStationId("101");
            alarm.setTimeMillis(past);
            alarm.setRepeatDays("");
            // Runs once disabled and once enabled; each pass replaces the stored alarm and sends
            // the boot broadcast again.
            alarm.setRepeating(enabled);
            store(alarm);

            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();

            // Expects the same hour and minute a day later, exactly 24 hours after the stored
            // time.
            assertEquals((past + 24 * 3_600_000L) / 1000, alarms().getNextScheduledAlarm().getTriggerAtMs() / 1000);
        }
    }

    @Test
    public void withoutTheExactAlarmGrantOnApi33SchedulingFailsWithToast() {
        AppApplication.getInstance().debugMode = true;
        // Makes the shadow report that exact alarms may not be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        AlarmSettings alarm = new AlarmSettings();
        alarm.setStationId("101");
        alarm.setTimeMillis(System.currentTimeMillis());
        alarm.setRepeatDays("1,2,3,4,5,6,7");
        alarm.setRepeating(true);
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to 33 so AlarmScheduler sees API level 33. The finally block restores the
        // real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            // Calls the scheduler directly, without storing anything first, and expects it to
            // return false.
            assertFalse(new AlarmScheduler(context).schedule(alarm));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(context.getString(R.string.alarmscheduler_error_invalid_alarm), ShadowToast.getTextOfLatestToast());
    }
}
