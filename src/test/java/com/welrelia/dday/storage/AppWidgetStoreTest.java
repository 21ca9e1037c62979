package com.welrelia.dday.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.appwidget.AppWidgetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetStoreTest {

    private static Map<Integer, Integer> stored() {
        Map<Integer, Integer> map = new HashMap<>();
        for (AppWidgetData widget : AppWidgetStore.getAllAppWidgets()) map.put(widget.widgetId, widget.profileId);
        return map;
    }

    @Test
    public void widgetsRoundTripByIdAndBadDataReadsEmpty() {
        AppWidgetData bound = new AppWidgetData(7);
        bound.profileId = 3;
        AppWidgetStore.saveAppWidget(bound);
        AppWidgetStore.saveAppWidget(new AppWidgetData(12)); // not bound yet
        bound.profileId = 4;
        AppWidgetStore.saveAppWidget(bound); // same id: replaced
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(7, 4);
        expected.put(12, 0);
        assertEquals(expected, stored());
        assertEquals(4, AppWidgetStore.getAppWidget(7).profileId);
        assertNull(AppWidgetStore.getAppWidget(0));
        assertNull(AppWidgetStore.getAppWidget(99));

        AppWidgetStore.deleteAppWidget(99);
        AppWidgetStore.deleteAppWidget(12);
        expected.remove(12);
        assertEquals(expected, stored());

        AppUi.getAppPreferences().edit().putString("key_app_widget_data", "{broken").commit();
        assertEquals(0, stored().size());
        AppWidgetStore.saveAppWidget(new AppWidgetData(5));
        assertEquals(0, (int) AppWidgetStore.getAppWidget(5).profileId);
        assertEquals(1, stored().size());
    }
}
