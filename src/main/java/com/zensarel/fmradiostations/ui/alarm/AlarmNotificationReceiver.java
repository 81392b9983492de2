/*
 * Handles the alarm broadcast by handing the context to AlarmNotifier, which posts the
 * notification. The intent's contents are not read.
 */
package com.zensarel.fmradiostations.ui.alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmNotifier(context).showAlarmNotification();
    }
}
