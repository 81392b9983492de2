/*
 * Reacts to each broadcast it receives by asking AlarmScheduler, built with the given context, to
 * reschedule the alarms. The intent is not read.
 */
package com.zensarel.fmradiostations.ui.alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stations.AlarmScheduler;

public class AlarmRebootReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmScheduler(context).reschedule();
    }
}
