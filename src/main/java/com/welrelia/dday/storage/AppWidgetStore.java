/*
 * Persists app widget settings in the app preferences as one JSON object keyed by widget id in
 * decimal. Each call reparses the stored string, and each change rewrites the whole object with a
 * synchronous commit.
 */
package com.welrelia.dday.storage;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.Logger;
import com.welrelia.dday.appwidget.AppWidgetData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class AppWidgetStore {
    // ================================================================================
    // Getter
    // ================================================================================

    @Nullable
    public static AppWidgetData getAppWidget(int appWidgetId)
    {
        // Id 0 returns null without reading storage.
        if(appWidgetId == 0) return null;

        String key = String.valueOf(appWidgetId);
        JSONObject jsonObject = AppWidgetStore.loadAppWidgets().optJSONObject(key);
        return jsonObject != null ? AppWidgetData.fromJson(jsonObject) : null;
    }

    /**
     * Unlike the alarm and profile lists, the result is not sorted, so its order follows the JSON
     * key iteration.
     */
    public static List<AppWidgetData> getAllAppWidgets() {
        List<AppWidgetData> list = new ArrayList<>();
        JSONObject allAppWidgets = loadAppWidgets();
        Iterator<String> iterator = allAppWidgets.keys();
        while(iterator.hasNext())
        {
            JSONObject job = allAppWidgets.optJSONObject(iterator.next());
            // Entries that are not objects are skipped.
            if(job != null)
                list.add(AppWidgetData.fromJson(job));
        }

        return list;
    }

    // ================================================================================
    // Operations
    // ================================================================================

    private static JSONObject loadAppWidgets() {
        JSONObject allAppWidgets = null;
        try {
            // A missing entry reads as an empty object, and corrupt text is logged and treated as
            // empty.
            String data = AppUi.getAppPreferences().getString(
                    "key_app_widget_data", new JSONObject().toString());
            allAppWidgets = new JSONObject(data);
        }
        catch (JSONException e) {
            Logger.log("DDayLogCommons", e);
            allAppWidgets = new JSONObject();
        }

        return allAppWidgets;
    }

    /**
     * ID를 이용하여 위젯 데이터를 삭제한다.
     */
    public static void deleteAppWidget(int appWidgetId)
    {
        String key = String.valueOf(appWidgetId);

        JSONObject allAppWidgets = loadAppWidgets();
        // Storage is written back only when the id was present; unknown ids change nothing.
        if(allAppWidgets.remove(key) != null)
            saveAppWidgetData(allAppWidgets);
    }

    public static void saveAppWidget(AppWidgetData data) {
        final String key = String.valueOf(data.widgetId);

        JSONObject allAppWidgets = loadAppWidgets();
        try {
            JSONObject job = data.toJson();
            // Saving with an existing widget id overwrites that entry.
            allAppWidgets.put(key, job);
            saveAppWidgetData(allAppWidgets);
        }
        catch (JSONException e) {
            // On a serialisation failure the error is logged and storage is left unchanged.
            Logger.log("DDayLogCommons", e);
        }
    }

    private static void saveAppWidgetData(JSONObject jsonObject) {
        AppUi.getAppPreferences().edit().putString(
                "key_app_widget_data", jsonObject.toString()).commit();
    }

}
