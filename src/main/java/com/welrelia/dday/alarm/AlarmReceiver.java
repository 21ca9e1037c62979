/*
 * Forwards each received broadcast intent to the application singleton's handleAlarmIntent; the
 * context argument is not used.
 */
package com.welrelia.dday.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.MainApplication;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainApplication.getInstance().handleAlarmIntent(intent);
    }
}
