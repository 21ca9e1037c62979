/*
 * Persists alarms in the app preferences as one JSON object string, keyed by each alarm's id
 * written in decimal. Every read reparses the whole string through loadAlarms, and every write
 * loads, changes and rewrites the whole object with a synchronous commit, so nothing is cached
 * between calls. Separate integer preferences hold the id counter and the next alarm's id.
 */
package com.welrelia.dday.storage;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.Logger;
import com.welrelia.dday.alarm.AlarmData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class AlarmStore {

    // ================================================================================
    // Getter
    // ================================================================================

    @Nullable
    public static AlarmData getAlarm(int alarmId)
    {
        // Id 0 is treated as no alarm and returns null without reading storage.
        if(alarmId == 0) return null;

        String key = String.valueOf(alarmId);
        JSONObject jsonObject = AlarmStore.loadAlarms().optJSONObject(key);
        return jsonObject != null ? AlarmData.fromJson(jsonObject) : null;
    }

    // ================================================================================
    // Operations
    // ================================================================================

    private static JSONObject loadAlarms() {
        JSONObject allAlarms = null;
        try {
            // A missing entry defaults to an empty object's text, so first use yields no alarms;
            // unparsable text is logged and also treated as empty.
            String data = AppUi.getAppPreferences().getString(
                    "key_alarm_data", new JSONObject().toString());
            allAlarms = new JSONObject(data);
        }
        catch (JSONException e) {
            Logger.log("DDayLogCommons", e);
            allAlarms = new JSONObject();
        }

        return allAlarms;
    }

    public static int generateAlarmId() {
        // The counter is committed before the id is returned: the first call returns 1 and the
        // next returns 2.
        final int id = AppUi.getAppPreferences().getInt("key_alarm_id_generator", 0) + 1;
        AppUi.getAppPreferences().edit().putInt("key_alarm_id_generator", id).commit();
        return id;
    }

    public static List<AlarmData> getAllAlarms() {
        List<AlarmData> list = new ArrayList<>();
        JSONObject allAlarms = loadAlarms();
        Iterator<String> iterator = allAlarms.keys();
        while(iterator.hasNext())
        {
            // Entries that are not JSON objects are skipped.
            JSONObject job = allAlarms.optJSONObject(iterator.next());
            if(job != null)
                list.add(AlarmData.fromJson(job));
        }

        // JSONObject key order is not fixed, so the list is sorted by ascending id.
        Collections.sort(list, (lhs, rhs) -> Long.compare(lhs.id, rhs.id));

        return list;
    }

    public static int getAlarmCount() {
        // Counts every key, including entries that getAllAlarms would skip.
        return loadAlarms().length();
    }

    public static int getNextAlarmId() {
        return AppUi.getAppPreferences().getInt("key_next_alarm_id", 0);
    }

    public static int deleteAlarms(AlarmData... alarmData)
    {
        if(alarmData.length == 0) return 0;

        JSONObject allAlarms = loadAlarms();
        int numRawAlarms = 0;
        for(AlarmData alarm: alarmData)
        {
            final String key = String.valueOf(alarm.id);
            // Only ids actually present are counted; a repeated alarm counts once, because its
            // second remove returns null.
            if(allAlarms.remove(key) != null) ++numRawAlarms;
        }

        // Storage is rewritten only when something was removed.
        if(numRawAlarms > 0)
        {
            saveAlarmData(allAlarms);
        }

        return numRawAlarms;
    }

    public static void saveAlarm(AlarmData data) {
        final String key = String.valueOf(data.id);

        JSONObject allAlarms = loadAlarms();
        try {
            JSONObject job = data.toJson();
            // put replaces any entry with the same id, so saving both inserts and updates.
            allAlarms.put(key, job);
            saveAlarmData(allAlarms);
        }
        catch (JSONException e) {
            // If serialising fails, the error is logged and nothing is written.
            Logger.log("DDayLogCommons", e);
        }
    }

    private static void saveAlarmData(JSONObject jsonObject) {
        // commit blocks until the data is stored; the class-level SuppressLint silences the lint
        // hint about this.
        AppUi.getAppPreferences().edit().putString(
                "key_alarm_data", jsonObject.toString()).commit();
    }

    public static void setNextAlarmId(int alarmId) {
        AppUi.getAppPreferences().edit().putInt("key_next_alarm_id", alarmId).commit();
    }


}
