package com.welrelia.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreeTabsAndSwitchesFragments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getChildCount());
        String[] titles = {"title_profile", "title_alarm", "title_info"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) ((ViewGroup) navigation.getChildAt(i)).getChildAt(1);
            int id = activity.getResources().getIdentifier(titles[i], "string", activity.getPackageName());
            assertEquals(activity.getString(id), title.getText().toString());
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("d_day"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alarm"));

        navigation.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("alarm"));
        navigation.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("info"));
    }
}
