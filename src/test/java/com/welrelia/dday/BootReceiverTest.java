/*
 * Drives the boot receiver and the time zone change broadcast through Robolectric and reads back
 * what AlarmManager holds. send waits for the background refresh threads before scheduled() lists
 * each registered alarm's receiver and id, so the assertions see the finished rescheduling. The
 * test moves the default zone and must restore both the java.util and the Joda defaults, which are
 * kept apart.
 */
package com.welrelia.dday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.storage.AlarmStore;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // The refresh runs on its own thread: wait for it.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        // activeCount is only an estimate, so eight extra slots leave room for threads started in
        // between; enumerate covers the current thread group, drops threads that do not fit and
        // returns how many slots it filled.
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i] instanceof AppUi.Companion.RefreshThread) threads[i].join();
        }
    }

    /** The receivers of the registered alarms and the alarm ids they carry. */
    private List<String> scheduled() {
        List<String> list = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // getShortClassName drops the package prefix, giving names such as
            // .alarm.AlarmReceiver; an intent without the id extra shows 0.
            list.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("extra_alarm_id", 0));
        }
        // Natural order makes the joined string independent of the order the alarms were
        // registered in.
        list.sort(null);
        return list;
    }

    /** Seconds from the local time now until a snooze of the alarm made now. */
    private static int snoozeDueSeconds(AlarmData alarm) {
        AlarmData snooze = AlarmData.copyForProfile(alarm);
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // Adding 86400 before the second modulo keeps a negative difference in range: a snooze at
        // 00:04:59 seen at 23:59:59 gives 299 - 86399 = -86100, then 300 seconds.
        return ((snooze.hour * 3600 + snooze.minute * 60 + snooze.second - seconds) % 86400 + 86400) % 86400;
    }

    @Test
    public void bootAndTimeZoneChangeRescheduleAlarmsAndReminders() throws Exception {
        AlarmData alarm = AlarmData.createDefault();
        AlarmStore.saveAlarm(alarm);

        // Another action sent to the boot receiver does nothing.
        send(new Intent("other", null, app, BootReceiver.class));
        // Saving alone registers nothing either, so the later lists come only from the broadcasts.
        assertEquals(0, scheduled().size());

        // The alarm rang and was snoozed before: Joda has read the zone.
        assertEquals(alarm.snoozeMinutes * 60, snoozeDueSeconds(alarm), 2);
        // The phone's zone moves 3 hours west; Android tells every receiver of the action.
        TimeZone saved = TimeZone.getDefault();
        // A raw offset of 3600000 ms gives 1 - 3 = -2, so the zone GMT-02:00.
        TimeZone west = TimeZone.getTimeZone(String.format("GMT%+03d:00", saved.getRawOffset() / 3600000 - 3));
        TimeZone.setDefault(west);
        try {
            send(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", west.getID()));
            assertEquals("[.alarm.AlarmIconReceiver " + alarm.id + ", .alarm.AlarmReceiver " + alarm.id
                    + ", .profile.ProfileNotificationsReceiver 0]", scheduled().toString());

            // A snooze made now is due its minutes after the new local time.
            assertEquals(alarm.snoozeMinutes * 60, snoozeDueSeconds(alarm), 2);
        } finally {
            // Joda keeps its own default zone apart from TimeZone, so both are reset, or later
            // tests would run in the shifted zone.
            TimeZone.setDefault(saved);
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(saved));
        }

        alarm.enable = false;
        AlarmStore.saveAlarm(alarm);
        AlarmData other = AlarmData.createDefault();
        AlarmStore.saveAlarm(other);
        // Boot lists only the new alarm: the disabled alarm's earlier registrations are gone.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("[.alarm.AlarmIconReceiver " + other.id + ", .alarm.AlarmReceiver " + other.id
                + ", .profile.ProfileNotificationsReceiver 0]", scheduled().toString());
    }
}
