/*
 * Shows the one alarm stored through RadioDao: its time, station name, genre and subtitle details,
 * station image, repeat days, and for a one-shot alarm a countdown to the next ring. onCreate
 * opens the database, reads the alarm into a field, closes the connection, then fills the views
 * from that field. updateNextAlarmText, getAlarmCalendar, formatTime, formatRemainingTime and
 * formatDays all turn that field's values into display text. The two buttons go through onClick to
 * confirmation dialogs, and both dialogs call AlarmScheduler.cancel(). The remove path then opens
 * AlarmActivity so a new alarm can be set, while the cancel path only closes this screen.
 */
package com.zensarel.fmradiostations.ui.activities;

import utils.ImageLoader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.stations.AlarmScheduler;
import app.stations.AlarmSettings;
import app.radio.RadioDao;

import com.zensarel.fmradiostations.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmCurrentActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AlarmScheduler alarmScheduler;
    private RadioDao alarmRepository;
    private AlarmSettings alarm;
    /**
     * Uses a 12-hour clock with an AM/PM marker in the default locale. Only getAlarmCalendar uses
     * it, to turn the stored millis into text and back into an hour and minute.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
    private ImageView stationImage;
    private TextView nextAlarmText;
    private TextView startTimeText;
    private TextView daysText;
    private TextView labelText;
    private TextView detailText;
    private Button cancelButton;
    private Button removeButton;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes this screen instead of navigating to a parent; returning
        // true marks the event as handled.
        finish();
        return true;
    }

    /**
     * On "Proceed", the scheduled alarm is cancelled before AlarmActivity is started, and this
     * screen is then finished so back navigation does not return to it. On "Cancel", only the
     * dialog closes.
     */
    private void showRemoveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AlarmCurrentActivity.this)
                .setMessage("by removing current alarm you can set a new alarm.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // current alarm cancel
                        alarmScheduler.cancel();
                        startActivity(new Intent(getApplicationContext(), AlarmActivity.class));
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * On "Yes", the alarm is cancelled, the dialog is dismissed and the screen closes with no
     * follow-up screen. On "No", nothing changes.
     */
    private void showCancelDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AlarmCurrentActivity.this).setTitle("Confirm").setMessage("Are you sure you want to cancel the alarm?.").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alarmScheduler.cancel();
                dialog.dismiss();
                finish();

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    @Override
    public void onClick(View view) {
        // Both buttons register this activity as their listener in onCreate; a click from any
        // other view id falls through and is ignored.
        switch (view.getId()) {
            case R.id.cancel_btn_id:
                showCancelDialog();
                break;
            case R.id.remove_btn_id:
                showRemoveDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_current);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Alarm");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alarmScheduler = new AlarmScheduler(getApplicationContext());
        alarmRepository = new RadioDao(getApplicationContext());
        // The connection stays open only for the single getAlarm() read; the returned object is
        // kept and used after close().
        alarmRepository.openWritableDatabase();
        alarm = alarmRepository.getAlarm();
        alarmRepository.close();

        startTimeText = findViewById(R.id.timer_text_id);
        daysText = findViewById(R.id.text_days_id);
        nextAlarmText = findViewById(R.id.text_next_alarm_id);
        labelText = findViewById(R.id.alarm_label_id);
        detailText = findViewById(R.id.alarm_detail_id);
        stationImage = findViewById(R.id.logo_img_id);
        cancelButton = findViewById(R.id.cancel_btn_id);
        removeButton = findViewById(R.id.remove_btn_id);

        cancelButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        // Any exception while filling the views, such as a null alarm, is only printed. Views not
        // yet filled keep their layout defaults.
        try {
            startTimeText.setText(formatTime(alarm.getTimeMillis()));
            labelText.setText(alarm.getStationName());
            updateNextAlarmText();

            // Joins genre and subtitle: genre "Pop" with subtitle "Hits" gives "Pop, Hits",
            // subtitle alone gives "Hits", and neither gives an empty line.
            String detailString = "";
            if (alarm.getGenre() != null) {
                detailString = alarm.getGenre();
            }
            if (alarm.getSubtitle() != null) {
                if (detailString.length() == 0) {
                    detailString = alarm.getSubtitle();
                } else {
                    detailString += ", " + alarm.getSubtitle();
                }
            }
            detailText.setText(detailString);

            // A null or empty URL shows the placeholder drawable directly; otherwise ImageLoader
            // gets the same drawable to use while the image loads.
            if (TextUtils.isEmpty(alarm.getImageUrl())) {
                stationImage.setImageResource(R.drawable.temp_image_logo);
            } else {
                ImageLoader.getInstance().load(alarm.getImageUrl(), R.drawable.temp_image_logo, stationImage);
            }
            // A repeating alarm lists its day codes. A one-shot alarm shows "NO" and recomputes
            // the countdown a second time.
            if (alarm.isRepeating()) {
                daysText.setText(formatDays(alarm.getRepeatDays()));
            } else {
                updateNextAlarmText();
                daysText.setText("NO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * For a repeating alarm it shows a fixed placeholder. For a one-shot alarm it takes today's
     * date at the alarm's hour and minute. If that moment is still ahead it uses the "alarm in"
     * string, otherwise it moves one day on and uses the "tomorrow" string. A null calendar leaves
     * the text unchanged, and an exception resets it to the placeholder.
     */
    private void updateNextAlarmText() {
        if (alarm.isRepeating()) {
            nextAlarmText.setText("--:--:--");
        } else {
            try {
                Date today;
                today = new Date(Calendar.getInstance().getTimeInMillis());
                Calendar alarmTime = getAlarmCalendar();
                if (alarmTime != null) {
                    if (today.before(alarmTime.getTime())) {
                        nextAlarmText.setText(getString(R.string.alarm_in, formatRemainingTime(alarmTime.getTimeInMillis())));
                    } else {
                        // Example: the alarm is at 07:00 and it is now 09:30. Today's 07:00 has
                        // passed, so 07:00 tomorrow is used and the remaining time is 21 h 30 min.
                        alarmTime.add(Calendar.DATE, 1);
                        nextAlarmText.setText(getString(R.string.alarm_tomorrow, formatRemainingTime(alarmTime.getTimeInMillis())));
                    }
                }

            } catch (Exception e) {
                nextAlarmText.setText("--:--:--");
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from the current date and time, then replaces only the hour and minute with the
     * stored alarm's and zeroes the seconds. The stored alarm's own date is discarded. Returns
     * null if the parse fails.
     */
    private Calendar getAlarmCalendar() {
        try {
            Calendar alarmTime = Calendar.getInstance();
            Calendar pattern = Calendar.getInstance();
            // Formatted with timeFormat itself, so the parse matches its pattern.
            pattern.setTime(timeFormat.parse(timeFormat.format(new Date(alarm.getTimeMillis()))));
            // The parsed date falls on the formatter's default day; only its 24-hour HOUR_OF_DAY
            // and MINUTE are taken, so "07 : 30 PM" becomes 19 and 30.
            alarmTime.set(Calendar.HOUR_OF_DAY, pattern.get(Calendar.HOUR_OF_DAY));
            alarmTime.set(Calendar.MINUTE, pattern.get(Calendar.MINUTE));
            alarmTime.set(Calendar.SECOND, 0);
            return alarmTime;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The returned text follows "EEE, dd MMM hh:mm": short weekday, day, short month, then a
     * 12-hour time with no AM/PM marker.
     */
    private String formatTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        String h = (calendar.getTime().getHours() < 10) ? "0" + calendar.getTime().getHours() : "" + calendar.getTime().getHours();
        String m = (calendar.getTime().getMinutes() < 10) ? "0" + calendar.getTime().getMinutes() : "" + calendar.getTime().getMinutes();
        return DateFormat.format("EEE, dd MMM hh:mm", Long.valueOf(timeMillis)).toString();
    }

    /**
     * Takes the gap from now to the target, reduces it modulo one day and splits it into whole
     * hours and minutes, dropping seconds. For example, 2 h 5 min 30 s gives the hours_minutes
     * string with 2 and 5, 45 min gives the minutes string, and under a minute gives
     * less_than_a_minute.
     */
    private String formatRemainingTime(long timeTo) {
        long seconds, minutes, hours, days, diff, hoursLeft, minutesLeft;
        seconds = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);
        minutes = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
        hours = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
        days = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
        // Because of the modulo, a target 25 h away shows 1 h, and one exactly 24 h away counts as
        // less than a minute.
        diff = (timeTo - Calendar.getInstance().getTimeInMillis()) % days;
        hoursLeft = diff / hours;
        minutesLeft = (diff % hours) / minutes;
        if (hoursLeft == 0 && minutesLeft == 0)
            return getString(R.string.less_than_a_minute);
        if (hoursLeft == 0)
            return getString(R.string.minutes, minutesLeft);
        return getString(R.string.hours_minutes, hoursLeft, minutesLeft);
    }

    /**
     * Turns comma-separated Calendar day numbers (SUNDAY 1 through SATURDAY 7) into two-letter
     * codes, each followed by a comma, so "2,4" gives "MO,WE,". Numbers outside 1 to 7 are
     * skipped. A non-numeric or empty part throws NumberFormatException, which the try block in
     * onCreate catches.
     */
    private String formatDays(String repeatDays) {
        StringBuilder builder = new StringBuilder();
        String[] split = null;
        int i = 0;

        split = repeatDays.split(",");
        if (split.length > 0) {
            for (i = 0; i < split.length; i++) {
                int day = Integer.parseInt(split[i]);
                if (day == Calendar.SUNDAY) {
                    builder.append("SU");
                    builder.append(",");
                } else if (day == Calendar.MONDAY) {
                    builder.append("MO");
                    builder.append(",");
                } else if (day == Calendar.TUESDAY) {
                    builder.append("TU");
                    builder.append(",");
                } else if (day == Calendar.WEDNESDAY) {
                    builder.append("WE");
                    builder.append(",");
                } else if (day == Calendar.THURSDAY) {
                    builder.append("TH");
                    builder.append(",");
                } else if (day == Calendar.FRIDAY) {
                    builder.append("FR");
                    builder.append(",");
                } else if (day == Calendar.SATURDAY) {
                    builder.append("SA");
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }
}
