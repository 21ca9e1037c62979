/*
 * Deletes the stored alarm whose id arrives in the extra_alarm_id extra (0 when absent), then
 * reschedules all alarms with the receiver's context.
 */
package com.welrelia.dday.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.storage.AlarmStore;

public class StopSnoozeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmStore.deleteAlarms(AlarmStore.getAlarm(intent.getIntExtra("extra_alarm_id", 0)));
        AlarmScheduler.rescheduleAll(context);
    }
}
