package com.welrelia.dday;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsExceptionHandler implements Thread.UncaughtExceptionHandler {

    public CrashlyticsExceptionHandler() {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        // The crash screen runs in its own process, so it outlives the exit below.
        Intent intent = new Intent(MainApplication.getInstance(), ExceptionHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("throwable", e);
        MainApplication.getInstance().startActivity(intent);
        System.exit(1);
    }
}
