/*
 * Starts MainActivity and checks the bottom navigation's three titles and tab fragments. It then
 * checks what start-up leaves behind: notification channels, the crash handler and, after the
 * refresh threads end, an alarm registered for ProfileNotificationsReceiver.
 */
package com.welrelia.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrelia.dday.profile.ProfileNotificationsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreeTabsAndSwitchesFragments() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getChildCount());
        String[] titles = {"title_profile", "title_alarm", "title_info"};
        for (int i = 0; i < 3; i++) {
            // Each navigation child is a group whose second child is the title TextView.
            TextView title = (TextView) ((ViewGroup) navigation.getChildAt(i)).getChildAt(1);
            // Looks strings up by name, so the expected titles come from the app's resources in
            // the test locale.
            int id = activity.getResources().getIdentifier(titles[i], "string", activity.getPackageName());
            assertEquals(activity.getString(id), title.getText().toString());
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("d_day"));
        // The alarm tab's fragment is only added once that tab is chosen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alarm"));

        navigation.getChildAt(1).performClick();
        // Fragment transactions run from the main looper, so it is idled before each lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("alarm"));
        navigation.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("info"));

        // The application's set-up: channels, crash handler; the start's background refresh.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("alarm").getImportance());
        assertNotNull(notifications.getNotificationChannel("info"));
        assertNotNull(notifications.getNotificationChannel("profile"));
        assertEquals(CrashlyticsExceptionHandler.class, Thread.getDefaultUncaughtExceptionHandler().getClass());
        // getAllStackTraces covers every live thread, not just one group; joining the refresh
        // threads makes sure the alarm registration below has happened.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AppUi.Companion.RefreshThread) {
                thread.join();
            }
        }
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // The PendingIntent's saved intent names the receiver class it was built for.
        assertEquals(ProfileNotificationsReceiver.class.getName(), shadowOf(shadowOf(alarms)
                .getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
