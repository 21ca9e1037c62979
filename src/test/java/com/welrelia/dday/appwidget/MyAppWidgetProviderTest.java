/*
 * Sends update and delete broadcasts straight to the provider and checks what it draws. A widget
 * stored with an existing profile shows that profile's title and text. A stored widget whose
 * profile is gone shows the setup placeholder with the text hidden and the icon shown. A widget
 * with no stored record is not drawn at all. The delete broadcast forgets only the named widget's
 * record.
 */
package com.welrelia.dday.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileHelper;
import com.welrelia.dday.storage.AppWidgetStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private TextView drawn(int widgetId, int viewId) {
        // findViewById infers the TextView return type, so a view of another type fails with a
        // ClassCastException here.
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private static AppWidgetData store(int widgetId, int profileId) {
        // The record is keyed by the system's widget id and links to a profile by its profileId.
        AppWidgetData widget = new AppWidgetData(widgetId);
        widget.profileId = profileId;
        AppWidgetStore.saveAppWidget(widget);
        return widget;
    }

    @Test
    public void updateDrawsStoredWidgetsWithPlaceholderForGoneProfileAndDeleteForgets() {
        int shown = widgets.createWidget(MyAppWidgetProvider.class, R.layout.app_widget_1);
        int orphan = widgets.createWidget(MyAppWidgetProvider.class, R.layout.app_widget_1);
        int unstored = widgets.createWidget(MyAppWidgetProvider.class, R.layout.app_widget_1);
        Profile trip = Profile.create(app, Profile.Type.COMING_UP);
        trip.title = "Trip";
        ProfileStore.saveProfile(trip);
        store(shown, trip.profileId);
        // No profile was saved under 999, so this widget points at a missing profile.
        store(orphan, 999); // its profile is gone

        // Calling onReceive directly runs the update synchronously, so the drawn views can be read
        // right after.
        new MyAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {shown, orphan, unstored}));
        assertEquals("Trip", drawn(shown, R.id.title).getText().toString());
        assertEquals(ProfileHelper.getProfileText(app, trip), drawn(shown, R.id.text).getText().toString());
        assertEquals(View.VISIBLE, drawn(shown, R.id.text).getVisibility());
        assertEquals(app.getString(R.string.app_widget_setup), drawn(orphan, R.id.title).getText().toString());
        assertEquals(View.GONE, drawn(orphan, R.id.text).getVisibility());
        assertEquals(View.VISIBLE, widgets.getViewFor(orphan).findViewById(R.id.icon).getVisibility());
        // An empty title means nothing was drawn for the widget id that has no stored record.
        assertEquals("", drawn(unstored, R.id.title).getText().toString()); // not stored: left alone

        new MyAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, orphan));
        assertNull(AppWidgetStore.getAppWidget(orphan));
        assertNotNull(AppWidgetStore.getAppWidget(shown));
    }
}
