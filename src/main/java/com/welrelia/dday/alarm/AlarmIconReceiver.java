/*
 * Receives broadcasts exactly as AlarmReceiver does, deferring straight to its onReceive.
 */
package com.welrelia.dday.alarm;

import android.content.Context;
import android.content.Intent;

public class AlarmIconReceiver extends AlarmReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
