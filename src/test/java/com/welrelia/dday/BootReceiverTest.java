package com.welrelia.dday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.alarm.TimeZoneChangedReceiver;
import com.welrelia.dday.storage.AlarmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // The refresh runs on its own thread: wait for it.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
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
            list.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("extra_alarm_id", 0));
        }
        list.sort(null);
        return list;
    }

    @Test
    public void bootAndTimeZoneChangeRescheduleAlarmsAndReminders() throws Exception {
        AlarmData alarm = AlarmData.createDefault();
        AlarmStore.saveAlarm(alarm);

        // Another action sent to the boot receiver does nothing.
        send(new Intent("other", null, app, BootReceiver.class));
        assertEquals(0, scheduled().size());

        send(new Intent(Intent.ACTION_TIMEZONE_CHANGED, null, app, TimeZoneChangedReceiver.class));
        assertEquals("[.alarm.AlarmIconReceiver " + alarm.id + ", .alarm.AlarmReceiver " + alarm.id
                + ", .profile.ProfileNotificationsReceiver 0]", scheduled().toString());

        alarm.enable = false;
        AlarmStore.saveAlarm(alarm);
        AlarmData other = AlarmData.createDefault();
        AlarmStore.saveAlarm(other);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("[.alarm.AlarmIconReceiver " + other.id + ", .alarm.AlarmReceiver " + other.id
                + ", .profile.ProfileNotificationsReceiver 0]", scheduled().toString());
    }
}
