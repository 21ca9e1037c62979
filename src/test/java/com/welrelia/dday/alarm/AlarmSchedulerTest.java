/*
 * Checks that rescheduling every stored alarm registers only the earliest pending one with
 * AlarmManager. It also checks that snooze alarms which are disabled or already past are deleted,
 * and that the surviving snooze gets a notification. The local clock is pinned to 10 o'clock
 * before each test and released after it, so the hours handed to alarm() land before or after
 * "now" in a fixed way. save, snooze, scheduledId and ids are package-level helpers that
 * StopSnoozeReceiverTest reuses.
 */
package com.welrelia.dday.alarm;

import static com.welrelia.dday.alarm.AlarmDataTest.alarm;
import static com.welrelia.dday.alarm.AlarmDataTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.welrelia.dday.storage.AlarmStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With "now" at 10:00, an alarm at hour 9 has already passed today, and hours 11 to 13 are
        // still ahead.
        AlarmDataTest.pinLocalHour(10);
    }

    @After
    public void tearDown() {
        // Releases the pinned clock so later tests don't run with it.
        AlarmDataTest.unpin();
    }

    /**
     * Returns the same instance it stored, so callers can build, save and keep a reference in one
     * expression.
     */
    static AlarmData save(AlarmData alarm) {
        AlarmStore.saveAlarm(alarm);
        return alarm;
    }

    static AlarmData snooze(int id, int hour, boolean enable) {
        AlarmData alarm = alarm(id, hour);
        // A non-zero snoozeRefAlarmId is what marks these alarms as snoozes, which rescheduleAll
        // treats differently from regular alarms.
        alarm.snoozeRefAlarmId = 1;
        alarm.enable = enable;
        return save(alarm);
    }

    /** The alarm id the registered alarm clock and the exact broadcast carry. */
    static int scheduledId(Application app, long time) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Exactly two entries are expected: an alarm-clock registration, read through
        // getAlarmClockInfo, and an exact broadcast, read through triggerAtTime. Both must carry
        // the same time and the same alarm id.
        assertEquals(2, list.size());
        assertEquals(time, list.get(0).getAlarmClockInfo().getTriggerTime());
        assertEquals(time, list.get(1).triggerAtTime);
        // A missing "extra_alarm_id" reads as 0, so an absent extra would fail the id comparisons
        // made by callers.
        int id = shadowOf(list.get(0).operation).getSavedIntent().getIntExtra("extra_alarm_id", 0);
        assertEquals(id, shadowOf(list.get(1).operation).getSavedIntent().getIntExtra("extra_alarm_id", 0));
        return id;
    }

    @Test
    public void rescheduleAllRegistersEarliestAndDropsDeadSnoozes() {
        AlarmData tomorrow = save(alarm(1, 9));
        save(alarm(2, 13));
        AlarmData disabled = alarm(3, 11);
        disabled.enable = false;
        save(disabled);
        // Hour 9 is already past at the pinned 10:00, so this snooze is expected to be deleted.
        // Snooze 5 is deleted for being disabled, while the disabled regular alarm 3 is kept.
        snooze(4, 9, true); // passed
        snooze(5, 11, false); // disabled
        snooze(6, 12, true);

        AlarmScheduler.rescheduleAll(app);

        // The 12:00 snooze beats regular alarm 2 at 13:00 and alarm 1, whose 9:00 falls tomorrow.
        assertEquals(6, scheduledId(app, at(0, 12)));
        assertEquals(6, AlarmStore.getNextAlarmId());
        assertEquals("[1, 2, 3, 6]", ids());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the surviving snooze has a notification, posted with tag "alarm" and its alarm id
        // 6.
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getNotification("alarm", 6));

        // The snooze gone, the earlier of the regular alarms replaces the registration.
        AlarmStore.deleteAlarms(AlarmStore.getAlarm(6));
        AlarmScheduler.rescheduleAll(app);
        assertEquals(2, scheduledId(app, at(0, 13)));

        // Nothing left enabled: no registration, next id 0.
        AlarmStore.deleteAlarms(AlarmStore.getAlarm(2), tomorrow);
        // Only disabled alarm 3 is left.
        AlarmScheduler.rescheduleAll(app);
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(0, AlarmStore.getNextAlarmId());
    }

    /** The stored alarm ids, e.g. "[1, 2]". */
    static String ids() {
        // Maps each stored alarm to its id and uses List.toString, in the order the store returns
        // them.
        return AlarmStore.getAllAlarms().stream().map(a -> a.id).collect(Collectors.toList()).toString();
    }
}
