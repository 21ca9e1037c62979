/*
 * Pairs an alarm with the row type the adapter uses to pick its layout.
 */
package com.welrelia.dday.pages;

import com.welrelia.dday.alarm.AlarmData;

public class AlarmItem {

    int type;
    AlarmData alarm;

    public AlarmItem(int type, AlarmData alarm) {
        this.type = type;
        this.alarm = alarm;
    }
}
