package com.welrelia.dday.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.AppUi;

public class TimeZoneChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Passes time-zone change broadcasts to AppUi.refreshInBackground with this context.
		AppUi.refreshInBackground(context);
	}
}
