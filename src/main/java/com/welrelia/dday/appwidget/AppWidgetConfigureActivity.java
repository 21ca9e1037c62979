/*
 * Binds a home-screen widget to a profile. The widget id comes from the launching intent, and its
 * stored record is loaded or a new one is created. A ProfileNavigator then picks or creates a
 * profile and reports back through the listener callbacks. The navigator is built in onCreate
 * before loadWidget, and every activity result is forwarded to it. Every callback path ends in
 * saveAndFinish, which redraws and stores the widget even when success is false.
 */
package com.welrelia.dday.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.welrelia.dday.profile.ProfileNavigator;
import com.welrelia.dday.storage.AppWidgetStore;

public class AppWidgetConfigureActivity extends Activity implements ProfileNavigator.ProfileResultListener {

    private ProfileNavigator profilePicker;
    private AppWidgetData widget;

    /**
     * A missing extra reads as 0 and is rejected. A stored record is reused, so re-configuring
     * keeps the current profile until a new one is chosen.
     */
    private void loadWidget() {
        int appWidgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (appWidgetId == 0)
            throw new IllegalArgumentException("no appWidgetId was found");

        widget = AppWidgetStore.getAppWidget(appWidgetId);
        if (widget == null)
            widget = new AppWidgetData(appWidgetId);

        profilePicker.openSelector(this, 1);
    }

    /**
     * The widget is redrawn and stored before the result is set, so a failed or cancelled run
     * still leaves a saved record. The host gets the widget id back either way, with RESULT_OK
     * only when success is true.
     */
    private void saveAndFinish(boolean success) {
        AppWidgetViews.updateWidget(this, widget);
        AppWidgetStore.saveAppWidget(widget);

        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                widget.widgetId);
        int resultCode = success ? RESULT_OK : RESULT_CANCELED;
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    public void onProfileCreated(boolean success, int profileId) {
        if (success) {
            widget.profileId = profileId;
            // A creation that succeeds but reports profile id 0 is still saved, but the activity
            // returns RESULT_CANCELED.
            saveAndFinish(profileId != 0);
        } else {
            saveAndFinish(false);
        }
    }

    @Override
    public void onTypeSelected(boolean success, String type) {
        if (success)
            profilePicker.openEditor(this, type);
        else
            saveAndFinish(false);
    }

    /**
     * A profileId of 0 moves the flow on to type selection. From there onTypeSelected opens the
     * editor, and onProfileCreated finishes.
     */
    @Override
    public void onProfileSelected(boolean success, int profileId) {
        if (success) {
            widget.profileId = profileId;
            if (profileId == 0)
                profilePicker.openTypeSelector(this);
            else
                saveAndFinish(true);
        } else {
            saveAndFinish(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        profilePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profilePicker = new ProfileNavigator(this);
        loadWidget();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadWidget();
    }

}
