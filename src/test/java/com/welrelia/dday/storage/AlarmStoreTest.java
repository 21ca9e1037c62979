package com.welrelia.dday.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.welrelia.dday.alarm.AlarmData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

    @Test
    public void idsRiseAndAlarmsSurviveTheJsonRoundTrip() {
        assertEquals(1, AlarmStore.generateAlarmId());
        assertEquals(2, AlarmStore.generateAlarmId());
        AlarmData a = new AlarmData(7);
        a.enable = false;
        a.hour = 23;
        a.minute = 5;
        a.setDay(2, true);
        a.profileId = 3;
        a.snoozeMinutes = 20;
        a.snoozeRefAlarmId = 4;
        a.snoozeTimes = 2;
        a.ringtoneUri = Uri.parse("content://media/internal/audio/media/1");
        a.gradually = true;
        a.vibrate = true;
        a.background = -1;
        AlarmData b = new AlarmData(3);
        b.setRingtoneUri(null);
        AlarmStore.saveAlarm(a);
        AlarmStore.saveAlarm(b);

        // sorted by id, every field read back
        List<AlarmData> all = AlarmStore.getAllAlarms();
        assertEquals(b.toString(), all.get(0).toString());
        assertEquals(a.toString(), all.get(1).toString());
        assertEquals(Uri.EMPTY, all.get(0).ringtoneUri);
        assertNull(AlarmStore.getAlarm(0));

        // only stored alarms count as deleted
        assertEquals(1, AlarmStore.deleteAlarms(a, new AlarmData(99)));
        assertNull(AlarmStore.getAlarm(7));
        assertEquals(1, AlarmStore.getAlarmCount());
    }
}
