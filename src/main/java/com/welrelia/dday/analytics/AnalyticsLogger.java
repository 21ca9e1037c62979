/*
 * Sends two Firebase Analytics events, one when an alarm is saved and one when a profile is saved,
 * each tagged with the profile's type key and a pair of time or date fields written as strings.
 */
package com.welrelia.dday.analytics;

import android.os.Bundle;

import com.welrelia.dday.MainApplication;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    /**
     * Looks the analytics instance up through the application object on every call, so callers
     * need no Context of their own.
     */
    private static FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(MainApplication.getInstance());
    }

    public static void logAlarmSaved(AlarmData alarm) {
        Profile profile = alarm.getProfile();
        // An alarm with no profile is reported with the content type "none".
        String profileType = (profile != null ? ProfileHelper.getTypeKey(profile.type) : "none");
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, profileType);
        params.putString("hour", String.valueOf(alarm.hour));
        params.putString("minute", String.valueOf(alarm.minute));
        getAnalytics().logEvent("alarm_saved", params);
    }

    public static void logProfileSaved(Profile profile) {
        String profileType = (profile != null ? ProfileHelper.getTypeKey(profile.type) : "none");
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, profileType);
        params.putString("year", String.valueOf(profile.year));
        params.putString("month", String.valueOf(profile.month));
        getAnalytics().logEvent("profile_saved", params);
    }
}
