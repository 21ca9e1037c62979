/*
 * Pairs an int row type with a boolean that a row turns on or off.
 */
package com.welrelia.dday.widget;

/**
 * A row of the vibration popup: its row type and the on/off state it selects.
 */
public class VibrationItem {
    int type;
    boolean enabled;
    public VibrationItem(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
