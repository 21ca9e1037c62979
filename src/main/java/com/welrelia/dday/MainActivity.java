/*
 * Hosts the app's three bottom-navigation tabs and routes launch intents to the right tab and
 * editor screen. onCreate builds the tabs and selects the first one, and onTabSelected puts that
 * tab's fragment into the container under a fixed tag. handleIntent reads the current intent's
 * action, picks a tab and may start an alarm editor, a profile editor or the widget configuration
 * screen. It runs on a fresh create, and again from onNewIntent once the new intent has been
 * stored.
 */
package com.welrelia.dday;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.welrelia.dday.alarm.AlarmEditorActivity;
import com.welrelia.dday.appwidget.AppWidgetConfigureActivity;
import com.welrelia.dday.appwidget.AppWidgetData;
import com.welrelia.dday.databinding.AbstractMainBinding;
import com.welrelia.dday.pages.AlarmFragment;
import com.welrelia.dday.pages.InfoFragment;
import com.welrelia.dday.pages.ProfileListFragment;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileEditorActivity;
import com.welrelia.dday.storage.AppWidgetStore;
import com.welrelia.dday.storage.ProfileStore;

public class MainActivity extends AppCompatActivity implements AHBottomNavigation.OnTabSelectedListener {

    private AHBottomNavigation bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AbstractMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        AppUi.applyStatusBarStyle(this);

        bottomNavigation = binding.navigation;

        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.orange));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.navigation_color));

        // The order in which items are added fixes the positions used by onTabSelected and
        // handleIntent: 0 for profiles, 1 for alarms, 2 for info.
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.title_profile, R.drawable.icon_tab_calendar, R.color.navigation_color));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.title_alarm, R.drawable.icon_tab_clock, R.color.navigation_color));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.title_info, R.drawable.icon_tab_info, R.color.navigation_color));

        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setCurrentItem(0);

        // A recreated activity has handled its intent already.
        if (savedInstanceState == null) {
            handleIntent();
        }

        // Runs on every create, including recreation, unlike handleIntent.
        AppUi.refreshInBackground(this);
    }

    private void handleIntent() {
        final Intent intent = getIntent();

        // String.valueOf turns a null action into the text "null", which falls to default instead
        // of making the string switch throw.
        switch (String.valueOf(intent.getAction())) {
            case "action_alarm":
            case "action_alarm_no_response_notification": {
                bottomNavigation.setCurrentItem(1);

                // The whole launch intent is copied, so the editor receives extra_alarm_id and any
                // other extras, with its own action set to action_update.
                if (intent.hasExtra("extra_alarm_id")) {
                    Intent alarmIntent = new Intent("action_update", null, this, AlarmEditorActivity.class);
                    alarmIntent.putExtras(intent);
                    startActivity(alarmIntent);
                }

                break;
            }

            case "action_app_widget": {
                bottomNavigation.setCurrentItem(0);

                // The intent data must be a decimal widget id, for example "7"; missing or
                // non-numeric data makes parseInt throw.
                int appWidgetId = Integer.parseInt(intent.getDataString());
                AppWidgetData appWidgetData = AppWidgetStore.getAppWidget(appWidgetId);
                Profile profile = appWidgetData != null ? ProfileStore.getProfile(appWidgetData.profileId) : null;
                // A widget with a stored profile that still exists opens that profile for editing;
                // with no widget record or a missing profile, the configuration screen opens for
                // the same widget id.
                if (appWidgetData != null && profile != null) {
                    Intent profileIntent = new Intent("action_update", null, this, ProfileEditorActivity.class);
                    profileIntent.putExtra("profile_type", profile.type);
                    profileIntent.putExtra("profile_id", profile.profileId);
                    startActivity(profileIntent);
                } else {
                    Intent widgetIntent = new Intent(this, AppWidgetConfigureActivity.class);
                    widgetIntent.putExtra("appWidgetId", appWidgetId);
                    startActivity(widgetIntent);
                }

                break;
            }

            case "action_profile_notification": {
                bottomNavigation.setCurrentItem(0);

                // Here the data carries a profile id; an unknown id only switches to the first
                // tab.
                Profile profile = ProfileStore.getProfile(Integer.parseInt(intent.getDataString()));
                if (profile != null) {
                    Intent profileIntent = new Intent("action_update", null, this, ProfileEditorActivity.class);
                    profileIntent.putExtra("profile_type", profile.type);
                    profileIntent.putExtra("profile_id", profile.profileId);
                    startActivity(profileIntent);
                }

                break;
            }

            default:
                bottomNavigation.setCurrentItem(0);
                break;
        }
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        FragmentManager manager = getSupportFragmentManager();
        switch (position) {
            case 0:
                // The tag lookup keeps the existing fragment when its tab is already shown, for
                // instance after recreation or a repeat selection. A tab whose fragment was
                // swapped out by another tab's replace gets a new instance.
                if (manager.findFragmentByTag("d_day") == null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.container
                            , new ProfileListFragment(), "d_day");
                    transaction.commit();
                }
                break;

            case 1:
                if (manager.findFragmentByTag("alarm") == null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.container
                            , new AlarmFragment(), "alarm");
                    transaction.commit();
                }
                break;

            case 2:
                if (manager.findFragmentByTag("info") == null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container
                            , new InfoFragment(), "info");
                    transaction.commit();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleIntent reads; without it
        // the original launch intent would be handled again.
        setIntent(intent);
        handleIntent();
    }

}
