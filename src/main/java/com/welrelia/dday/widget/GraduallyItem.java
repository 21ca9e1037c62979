/*
 * Pairs an int row type with a boolean, so a row can stand for on or off.
 */
package com.welrelia.dday.widget;

/**
 * A row of the gradual volume popup: its row type and the on/off state it selects.
 */
public class GraduallyItem {
    int type;
    boolean enabled;
    public GraduallyItem(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
