/*
 * Keeps stored widget records in step with the home-screen host. Ids of deleted widgets are
 * removed from AppWidgetStore, and on update only ids with a stored record are redrawn.
 */
package com.welrelia.dday.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.welrelia.dday.storage.AppWidgetStore;

public class MyAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int id : appWidgetIds) {
            AppWidgetStore.deleteAppWidget(id);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            AppWidgetData widget = AppWidgetStore.getAppWidget(appWidgetId);
            // Ids with no stored record are skipped and keep whatever the host currently shows.
            if (widget != null) {
                RemoteViews views = widget.createRemoteViews(context);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

}
