/*
 * Builds and posts the app's notifications for a running alarm, a profile, a pending snooze and an
 * alarm that got no response, and shows short toasts. Each notification is posted under a string
 * tag plus an id, and only that same pair cancels it. The running-alarm and snooze notices share
 * the "alarm" tag. The alarm or profile id doubles as the PendingIntent request code, so each id
 * keeps its own tap intent.
 */
package com.welrelia.dday.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmActivity;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.alarm.StopSnoozeReceiver;

public class NotificationHelper {

    private static NotificationManagerCompat getNotificationManager(Context context) {
        return NotificationManagerCompat.from(context);
    }

    /**
     * Removes whichever "alarm"-tagged notification carries this id, whether it is a running-alarm
     * notice or a snooze notice.
     */
    public static void cancelAlarmNotification(Context context, AlarmData alarm) {
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.cancel("alarm", alarm.id);
    }

    public static void clearAlarmNotification(Context context, AlarmData alarm) {
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.cancel("alarm", alarm.id);
    }

    public static void showAlarmNotification(Context context, AlarmData alarm) {
        // Carries the action action_resume, and SINGLE_TOP makes Android deliver it to an
        // AlarmActivity already at the top of the task rather than start another one.
        Intent intent = new Intent("action_resume", null, context, AlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, the
        // alarm id, so the newest intent is the one that fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping leaves it
        // in place; it stays until cancelled by tag and id.
        Notification notification = new NotificationCompat.Builder(context, "alarm")
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(alarm.getGreeting(context))
                .setContentText(alarm.getTimeText())
                .setContentIntent(pendingIntent)
                .build();
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.notify("alarm", alarm.id, notification);
    }

    public static void showProfileNotification(Context context, int profileId,
                                               CharSequence title,
                                               CharSequence message,
                                               Bitmap largeIcon) {
        // The profile id goes into the intent data as a URI, which makes the intents for different
        // profiles distinct to the system; NEW_TASK with CLEAR_TASK starts MainActivity in a fresh
        // task.
        Intent intent = new Intent("action_profile_notification",
                Uri.parse(String.valueOf(profileId)), context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, profileId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, "profile")
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setOngoing(false)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.notify("profile", profileId, notification);
    }

    public static void showSnoozeNotification(Context context, AlarmData snoozeAlarm) {
        // A tap sends a broadcast to StopSnoozeReceiver that carries the snooze alarm's id in
        // extra_alarm_id.
        Intent intent = new Intent(context, StopSnoozeReceiver.class);
        intent.putExtra("extra_alarm_id", snoozeAlarm.id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, snoozeAlarm.id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, "alarm")
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.notification_snooze_title, snoozeAlarm.getTimeText()))
                .setContentText(context.getString(R.string.notification_cancel_snooze))
                .setContentIntent(pendingIntent)
                .build();
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.notify("alarm", snoozeAlarm.id, notification);
    }

    public static void showNoResponseNotification(Context context, AlarmData snoozeAlarm) {
        Intent intent = new Intent("action_alarm_no_response_notification",
                null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The extra names the alarm the snooze refers to, not the snooze alarm itself, while the
        // notification below is posted under the snooze alarm's id.
        intent.putExtra("extra_alarm_id", snoozeAlarm.snoozeRefAlarmId);
        intent.putExtra("extra_show_snooze_no_response_dialog", true);
        // Every no-response notification uses request code 0, so with FLAG_CANCEL_CURRENT each new
        // one replaces the previous PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, "info")
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.notification_no_response_title, 3))
                .setContentText(context.getString(R.string.notification_no_response_text))
                .setContentIntent(pendingIntent)
                .build();
        NotificationManagerCompat nm = getNotificationManager(context);
        nm.notify("info", snoozeAlarm.id, notification);
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
