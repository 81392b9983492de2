package com.zensarel.fmradiostations.ui.activities;

import utils.ImageLoader;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.stations.AlarmScheduler;
import app.stations.AlarmSettings;
import app.radio.RadioDao;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

import java.util.Calendar;

import model.Station;

/**
 * Screen that sets the one alarm for the current station: a time and the days it repeats on. The
 * alarm is stored in place of any old one and handed to AlarmScheduler.
 */
public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Station station;
    private TimePicker timePicker;
    private ImageView stationImage;
    private TextView labelText;
    private Button saveButton;
    /**
     * One box per Calendar day of week, index 0 for Sunday (1) to 6 for Saturday (7).
     */
    private CheckBox[] dayBoxes = new CheckBox[7];

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn_id) {
            saveAlarm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Alarm");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        station = AppApplication.getInstance().getCurrentStation();

        timePicker = findViewById(R.id.time_picker_id);
        stationImage = findViewById(R.id.logo_img_id);
        labelText = findViewById(R.id.alarm_label_id);
        saveButton = findViewById(R.id.save_btn_id);
        // The order must match Calendar day numbers minus one, because saveAlarm writes i + 1.
        dayBoxes[0] = findViewById(R.id.day_su_id);
        dayBoxes[1] = findViewById(R.id.day_mo_id);
        dayBoxes[2] = findViewById(R.id.day_tu_id);
        dayBoxes[3] = findViewById(R.id.day_we_id);
        dayBoxes[4] = findViewById(R.id.day_th_id);
        dayBoxes[5] = findViewById(R.id.day_fr_id);
        dayBoxes[6] = findViewById(R.id.day_sa_id);

        // Follows the device's 12 or 24 hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        saveButton.setOnClickListener(this);

        // With no current station, the label and image keep their layout defaults, and the alarm
        // is saved without station fields.
        if (station != null) {
            labelText.setText(station.getName());
            if (TextUtils.isEmpty(station.getImageUrl())) {
                stationImage.setImageResource(R.drawable.temp_image_logo);
            } else {
                ImageLoader.getInstance().load(station.getImageUrl(), R.drawable.temp_image_logo, stationImage);
            }
        }
    }

    /**
     * A repeating alarm keeps only its hour and minute; a one-time alarm is the next instant at
     * that time (today, or tomorrow once it has passed), which the scheduler arms as it is.
     */
    private void saveAlarm() {
        // Starts from now, so the date is today's until the check below.
        Calendar time = Calendar.getInstance();
        // The hour is 0 to 23 whether the picker shows 12 or 24 hours.
        time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed. For example, at 07:30:20 choosing 07:30 gives
        // 07:30 tomorrow.
        if (!time.after(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }

        // Calendar day numbers in ascending order, e.g. "2,4" for Monday and Wednesday.
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < dayBoxes.length; i++) {
            if (dayBoxes[i].isChecked()) {
                if (days.length() > 0) {
                    days.append(",");
                }
                days.append(i + 1);
            }
        }

        AlarmSettings alarm = new AlarmSettings();
        alarm.setTimeMillis(time.getTimeInMillis());
        alarm.setRepeatDays(days.toString());
        // The alarm repeats exactly when at least one day is checked.
        alarm.setRepeating(days.length() > 0);
        if (station != null) {
            alarm.setStationId(station.getId());
            alarm.setStationName(station.getName());
            alarm.setImageUrl(station.getImageUrl());
            // Stored in the alarm table's genre and country columns.
            alarm.setGenre(station.getGenre());
            alarm.setSubtitle(station.getSubtitle());
        }
        // alarmId stays 0: the table does not keep it, and cancel must build the same request code.

        RadioDao alarmRepository = new RadioDao(getApplicationContext());
        alarmRepository.openWritableDatabase();
        alarmRepository.deleteAlarm();
        // The delete above keeps at most one stored row.
        alarmRepository.saveAlarm(alarm);
        alarmRepository.close();

        // Uses the application context because this activity finishes right after.
        new AlarmScheduler(getApplicationContext()).schedule(alarm);
        finish();
    }
}
