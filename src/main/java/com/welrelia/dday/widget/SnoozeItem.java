/*
 * Package-private fields keep type and value visible only inside the widget package.
 */
package com.welrelia.dday.widget;

/**
 * A row of the snooze popup: its row type and the value it selects.
 */
public class SnoozeItem {
    int type;
    int value;
    public SnoozeItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
