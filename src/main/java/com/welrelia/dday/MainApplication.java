/*
 * Sets up process-wide state at startup and starts the alarm screen with a timed guard against
 * repeats. onCreate installs the crash handler, initialises Joda-Time and BlurKit, and creates the
 * notification channels. The constructor stores the instance for static access through
 * getInstance. handleAlarmIntent takes a lock flag, starts the alarm activity and posts a reset of
 * the flag to the main thread 15 seconds later.
 */
package com.welrelia.dday;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welrelia.dday.alarm.AlarmActivity;

import io.alterac.blurkit.BlurKit;

import net.danlew.android.joda.JodaTimeInitializer;

public class MainApplication extends Application {

    private static MainApplication instance;

    private Handler mainHandler;
    /**
     * Stays set for 15 seconds after an alarm screen is started; alarm intents that arrive
     * meanwhile are dropped.
     */
    private boolean alarmPending = false;

    public MainApplication() {
        instance = this;
    }

    private void resetAlarmPending() {
        alarmPending = false;
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On Android 8.0 (API 26) and later, each channel is deleted and then created again
            // with the settings below.
            notificationManager.deleteNotificationChannel("alarm");
            notificationManager.deleteNotificationChannel("info");
            notificationManager.deleteNotificationChannel("profile");

            // Alarm notifications are low importance with no lights, vibration or badge; the info
            // and profile channels use default importance with lights and a badge but no
            // vibration.
            NotificationChannel alarmChannel = new NotificationChannel(
                    "alarm",
                    getString(R.string.notification_channel_alarm),
                    NotificationManager.IMPORTANCE_LOW);
            alarmChannel.enableLights(false);
            alarmChannel.enableVibration(false);
            alarmChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(alarmChannel);

            NotificationChannel infoChannel = new NotificationChannel(
                    "info",
                    getString(R.string.notification_channel_info),
                    NotificationManager.IMPORTANCE_DEFAULT);
            infoChannel.enableLights(true);
            infoChannel.enableVibration(false);
            infoChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(infoChannel);

            NotificationChannel profileChannel = new NotificationChannel(
                    "profile",
                    getString(R.string.notification_channel_profile),
                    NotificationManager.IMPORTANCE_DEFAULT);
            profileChannel.enableLights(true);
            profileChannel.enableVibration(false);
            profileChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(profileChannel);
        }
    }

    /**
     * Test-and-set of alarmPending; handleAlarmIntent calls it inside synchronized (this) so two
     * callers cannot both see false.
     */
    private boolean tryLockAlarm() {
        if (alarmPending) {
            return false;
        }

        alarmPending = true;

        return true;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    private void startAlarmActivity(Intent intent) {
        Intent alarmIntent = new Intent("action_alarm", null, this, AlarmActivity.class);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK also
        // removes the task's existing activities so the alarm screen starts in a fresh task.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            alarmIntent.putExtras(extras);
        }

        startActivity(alarmIntent);
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public void handleAlarmIntent(Intent intent) {
        // An intent without extra_alarm_id, or with id 0, is ignored, since 0 is the default
        // returned for a missing extra.
        int alarmId = intent.getIntExtra("extra_alarm_id", 0);
        if (alarmId != 0) {
            boolean ret;
            synchronized (this) {
                ret = tryLockAlarm();
            }

            if (ret) {
                startAlarmActivity(intent);
                // 1000 * 15 is 15000 ms; a second alarm intent 10 s after the first finds the flag
                // still set and starts nothing.
                getMainHandler().postDelayed(this::resetAlarmPending, 1000 * 15);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first so failures in the initialisation steps that follow also reach the crash
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashlyticsExceptionHandler());

        new JodaTimeInitializer().create(this);
        BlurKit.init(this);
        createNotificationChannels();
    }
}
