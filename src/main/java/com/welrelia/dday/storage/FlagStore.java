/*
 * Reads and writes named boolean flags in the app preferences; a flag that was never set reads as
 * false, and each write commits synchronously.
 */
package com.welrelia.dday.storage;

import android.annotation.SuppressLint;

import com.welrelia.dday.AppUi;

@SuppressLint("ApplySharedPref")
public class FlagStore {

    public static boolean getFlag(String key) {
        return AppUi.getAppPreferences().getBoolean(key, false);
    }

    public static void setFlag(String key, boolean value) {
        AppUi.getAppPreferences().edit().putBoolean(key, value).commit();
    }

}
