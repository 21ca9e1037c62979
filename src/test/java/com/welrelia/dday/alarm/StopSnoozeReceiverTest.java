/*
 * Checks that sending the content intent of a snooze alarm's notification deletes that snooze and
 * reschedules, so the next snooze takes over the registration. It reuses the AlarmSchedulerTest
 * helpers with the clock pinned to 10 o'clock, so every alarm here falls later today.
 */
package com.welrelia.dday.alarm;

import static com.welrelia.dday.alarm.AlarmDataTest.alarm;
import static com.welrelia.dday.alarm.AlarmDataTest.at;
import static com.welrelia.dday.alarm.AlarmSchedulerTest.save;
import static com.welrelia.dday.alarm.AlarmSchedulerTest.scheduledId;
import static com.welrelia.dday.alarm.AlarmSchedulerTest.snooze;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StopSnoozeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AlarmDataTest.pinLocalHour(10);
    }

    @After
    public void tearDown() {
        AlarmDataTest.unpin();
    }

    @Test
    public void tappingSnoozeNotificationDeletesItAndReschedules() throws Exception {
        save(alarm(1, 13));
        snooze(2, 11, true);
        snooze(3, 12, true);
        AlarmScheduler.rescheduleAll(app);
        // The 11:00 snooze is the earliest of 11:00, 12:00 and the regular alarm at 13:00.
        assertEquals(2, scheduledId(app, at(0, 11)));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the PendingIntent runs the same path a user tap on the notification would run.
        shadowOf(nm).getNotification("alarm", 2).contentIntent.send();
        // Runs the receiver work queued on the main looper before the asserts read the store.
        ShadowLooper.idleMainLooper();

        assertEquals("[1, 3]", AlarmSchedulerTest.ids());
        // With snooze 2 gone, snooze 3 at 12:00 is still ahead of regular alarm 1 at 13:00.
        assertEquals(3, scheduledId(app, at(0, 12)));
    }
}
