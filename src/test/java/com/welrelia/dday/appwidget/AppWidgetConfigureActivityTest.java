/*
 * Drives the widget configuration flow end to end. The configure activity asks for the profile
 * selector, type selector and editor in turn. Each one is built by step(), which feeds its result
 * back, and that result makes the configure activity start the next screen or finish. The test
 * then checks the stored widget-to-profile binding, the drawn title, and what MainActivity opens
 * when the drawn widget is tapped. Two widgets share one profile, and deleting that profile makes
 * a tap reopen configuration for the widget.
 */
package com.welrelia.dday.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileEditorActivity;
import com.welrelia.dday.profile.ProfileHelper;
import com.welrelia.dday.profile.ProfileSelectorActivity;
import com.welrelia.dday.profile.ProfileTypeSelectorActivity;
import com.welrelia.dday.storage.AppWidgetStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetConfigureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used both to create widgets and to read back the views the provider drew for them.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Starts the screen the caller asked for, lets act() work on it, and hands its result back. */
    private void step(Activity caller, Class<? extends Activity> screen, java.util.function.Consumer<Activity> act) {
        // Takes the caller's next startActivityForResult request and checks that it targets the
        // expected screen before building it.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        // Built from the request intent so the callee sees the extras the caller sent.
        Activity callee = Robolectric.buildActivity(screen, request.intent).setup().get();
        // Lets work posted during setup, such as loading a list, run before act() touches the
        // views.
        ShadowLooper.idleMainLooper();
        act.accept(callee);
        // The callee must have finished itself, otherwise there is no result to hand back.
        assertTrue(callee.isFinishing());
        // Delivers the result as onActivityResult would. The caller may react by starting the next
        // screen, which the following step() then picks up.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void clickRow(Activity selector, int row) {
        ((ViewGroup) selector.findViewById(R.id.recycle_view)).getChildAt(row).performClick();
    }

    private Activity configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() runs create, start and resume, so the first for-result request is already
        // pending when this returns.
        return Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();
    }

    private void assertResultOk(Activity configure, int widgetId) {
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The result intent must echo the widget id. The default 0 makes a missing extra fail
        // against a real id.
        assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** Taps the drawn widget and lets MainActivity handle the tap; returns what MainActivity started. */
    private Intent tap(int widgetId) {
        // Clicking the drawn view fires its PendingIntent, which shows up as an activity started
        // from the application.
        widgets.getViewFor(widgetId).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals("action_app_widget", tap.getAction());
        // MainActivity receives the tap intent and decides where to go, so the returned intent is
        // its decision.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    private String drawnTitle(int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void configureCreatesOrPicksProfileDrawsWidgetAndTapOpensEditor() {
        int first = widgets.createWidget(MyAppWidgetProvider.class, R.layout.app_widget_1);
        int second = widgets.createWidget(MyAppWidgetProvider.class, R.layout.app_widget_1);

        // no profiles yet: the selector answers "create new", then type selector and editor
        Activity configure = configure(first);
        // With no profiles stored, the selector is expected to finish on its own, with no input.
        // The configure activity then moves on to type selection.
        step(configure, ProfileSelectorActivity.class, a -> { });
        step(configure, ProfileTypeSelectorActivity.class, a -> clickRow(a, 0));
        // Saves with the name left empty. The asserts below expect the type's title to be used
        // instead.
        step(configure, ProfileEditorActivity.class, a -> a.findViewById(R.id.btn_save).performClick());
        assertResultOk(configure, first);
        Profile created = ProfileStore.getAllProfiles().get(0);
        assertEquals(Profile.Type.BIRTHDAY, created.type);
        assertEquals(created.profileId, AppWidgetStore.getAppWidget(first).profileId);
        // empty name took the type's title, and the widget shows it
        assertEquals(ProfileHelper.getTypeTitle(app, Profile.Type.BIRTHDAY), drawnTitle(first));

        // second widget picks the existing profile from the list
        configure = configure(second);
        // The profile made above is now the only row, so row 0 picks it.
        step(configure, ProfileSelectorActivity.class, a -> clickRow(a, 0));
        assertResultOk(configure, second);
        assertEquals(created.profileId, AppWidgetStore.getAppWidget(second).profileId);

        Intent editor = tap(second);
        assertEquals(ProfileEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is opened to update the bound profile, identified by "profile_id".
        assertEquals("action_update", editor.getAction());
        assertEquals(created.profileId, editor.getIntExtra("profile_id", 0));

        // the profile is gone: a tap opens the configuration for that widget
        ProfileStore.deleteProfile(created.profileId);
        // Tapping the first widget checks that the fallback holds for any widget bound to the
        // deleted profile, not only the one just tapped.
        Intent reconfigure = tap(first);
        assertEquals(AppWidgetConfigureActivity.class.getName(), reconfigure.getComponent().getClassName());
        assertEquals(first, reconfigure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
