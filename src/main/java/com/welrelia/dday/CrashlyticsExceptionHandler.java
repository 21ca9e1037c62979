package com.welrelia.dday;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsExceptionHandler implements Thread.UncaughtExceptionHandler {

    public CrashlyticsExceptionHandler() {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        System.exit(1);
    }
}
