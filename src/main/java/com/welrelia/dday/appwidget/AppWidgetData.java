/*
 * Holds one widget's link to a profile id and converts it to and from JSON under the keys id and
 * pid. It also builds the widget's RemoteViews, with a tap action that opens MainActivity.
 */
package com.welrelia.dday.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.welrelia.dday.Logger;
import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.ProfileStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWidgetData {

    public int widgetId;
    public int profileId = 0;

    public AppWidgetData(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Keys that are absent read as 0, so a record without pid comes back with profileId 0.
     */
    public static AppWidgetData fromJson(JSONObject json) {
        AppWidgetData widget = new AppWidgetData(json.optInt("id"));
        widget.profileId = json.optInt("pid");
        return widget;
    }

    public RemoteViews createRemoteViews(Context context) {
        Profile profile = ProfileStore.getProfile(profileId);
        RemoteViews views = AppWidgetViews.createRemoteViews(context, profile);

        // Putting the widget id in the data URI keeps each widget's intent distinct, because
        // extras are ignored when pending intents are matched.
        Intent intent = new Intent(
                "action_app_widget",
                Uri.parse(String.valueOf(widgetId)), context,
                MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The widget id is also the request code, and FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent. So widget 12 always gets a fresh intent with data "12".
        views.setOnClickPendingIntent(R.id.container,
                PendingIntent.getActivity(context, widgetId, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT));

        return views;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", widgetId);
            json.put("pid", profileId);
        } catch (JSONException e) {
            Logger.log("DDayLogCommons", e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "id: " + widgetId + ", profileId: " + profileId;
    }
}
