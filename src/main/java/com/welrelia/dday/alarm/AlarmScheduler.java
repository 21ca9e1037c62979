/*
 * Keeps at most one pending alarm registered with AlarmManager. rescheduleAll clears the old
 * broadcasts, scans every stored alarm for the earliest future trigger, hands it to setAlarm and
 * records its id as the next alarm. Because only the earliest alarm is registered, later alarms
 * ring only if rescheduleAll runs again. The same pass deletes expired or disabled snooze copies
 * and refreshes notifications for the live ones.
 */
package com.welrelia.dday.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.notification.NotificationHelper;
import com.welrelia.dday.storage.AlarmStore;

import java.util.ArrayList;
import java.util.List;

public class AlarmScheduler {

  /**
   * Request codes 2018 and 2019 must match those in setAlarm; FLAG_NO_CREATE only looks up an
   * existing PendingIntent and returns null when none exists, so nothing new is created just to
   * cancel it.
   */
  private static void cancelAlarmReceivers(Context context, AlarmManager alarmManager) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent pendingIntent = PendingIntent
        .getBroadcast(context, 2018, intent,
            PendingIntent.FLAG_NO_CREATE);
    if (pendingIntent != null) {
      // Cancel old pendingIntent
      alarmManager.cancel(pendingIntent);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      intent = new Intent(context, AlarmIconReceiver.class);
      pendingIntent = PendingIntent
          .getBroadcast(context, 2019, intent,
              PendingIntent.FLAG_NO_CREATE);
      if (pendingIntent != null) {
        // Cancel old pendingIntent
        alarmManager.cancel(pendingIntent);
      }
    }
  }

  /**
   * Every intent carries the alarm id as "extra_alarm_id", and FLAG_CANCEL_CURRENT replaces any
   * earlier PendingIntent so a stale extra is not reused.
   */
  private static void setAlarm(Context context, AlarmManager alarmManager, AlarmData nextToAlarm,
      long nextTime) {

    Intent intent = new Intent("action_alarm", null, context,
        MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("extra_alarm_id", nextToAlarm.id);
    PendingIntent showIntent = PendingIntent
        .getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    intent = new Intent(context, AlarmReceiver.class);
    intent.putExtra("extra_alarm_id", nextToAlarm.id);
    PendingIntent pendingIntent = PendingIntent
        .getBroadcast(context, 2018, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
    // From Android M the alarm-clock entry fires AlarmIconReceiver while AlarmReceiver gets its
    // own exact, idle-allowed wakeup at the same time; on earlier versions the alarm-clock entry
    // fires AlarmReceiver directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      intent = new Intent(context, AlarmIconReceiver.class);
      intent.putExtra("extra_alarm_id", nextToAlarm.id);
      PendingIntent iconPendingIntent = PendingIntent
          .getBroadcast(context, 2019, intent,
              PendingIntent.FLAG_CANCEL_CURRENT);
      alarmManager
          .setAlarmClock(new AlarmManager.AlarmClockInfo(nextTime, showIntent), iconPendingIntent);
      // nextTime is wall-clock millis, as getNextTriggerTime returns.
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
    } else {
      alarmManager
          .setAlarmClock(new AlarmManager.AlarmClockInfo(nextTime, showIntent), pendingIntent);
    }
  }

  public static void rescheduleAll(Context context) {
    AlarmManager alarmManager = (AlarmManager) context
        .getSystemService(Context.ALARM_SERVICE);

    // Cancelling first ensures no old alarm rings even when the scan below finds nothing.
    cancelAlarmReceivers(context, alarmManager);

    AlarmData nextToAlarm = null;
    long nextTime = Long.MAX_VALUE;

    List<AlarmData> toDeleteAlarms = new ArrayList<>();

    List<AlarmData> snoozedAlarms = new ArrayList<>();

    // Snooze copies are kept only while enabled and still in the future, and the rest go to the
    // delete list; ordinary alarms are never deleted here, only skipped when disabled or without a
    // future time.
    for (AlarmData alarm : AlarmStore.getAllAlarms()) {
      if (alarm.isSnoozed()) {
        if (alarm.enable) {
          long next = alarm.getNextTriggerTime();
          if (next > System
              .currentTimeMillis()) {
            snoozedAlarms.add(alarm);
            // The strict comparison keeps the first alarm in store order when two share a time.
            if (next < nextTime) {
              nextTime = next;
              nextToAlarm = alarm;
            }
          } else {
            toDeleteAlarms.add(alarm);
          }
        } else {
          toDeleteAlarms.add(alarm);
        }
      } else {
        if (alarm.enable) {
          long next = alarm.getNextTriggerTime();
          if (next > System.currentTimeMillis() && next < nextTime) {
            nextTime = next;
            nextToAlarm = alarm;
          }
        }
      }
    }

    if (nextToAlarm != null) {
      setAlarm(context, alarmManager, nextToAlarm, nextTime);
      AlarmStore.setNextAlarmId(nextToAlarm.id);
    } else {
      // 0 records that no alarm is pending.
      AlarmStore.setNextAlarmId(0);
    }

    // Deleted snoozes also have their notifications cleared, and every surviving snooze has its
    // notification shown again.
    AlarmStore.deleteAlarms(toDeleteAlarms.toArray(new AlarmData[toDeleteAlarms.size()]));

    for (AlarmData alarm : toDeleteAlarms) {
      NotificationHelper.clearAlarmNotification(context, alarm);
    }

    for (AlarmData alarm : snoozedAlarms) {
      NotificationHelper.showSnoozeNotification(context, alarm);
    }

  }
}
