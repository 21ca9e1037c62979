/*
 * Listens for the device boot broadcast and, when that action arrives, starts the app's background
 * refresh through AppUi; a null intent or any other action does nothing.
 */
package com.welrelia.dday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, intent.getAction())) {
                AppUi.refreshInBackground(context);
            }
        }
    }
}
