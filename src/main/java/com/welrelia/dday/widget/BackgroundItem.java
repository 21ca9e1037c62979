/*
 * Pairs an int row type with the int value the row stands for, set at construction.
 */
package com.welrelia.dday.widget;

/**
 * A row of the background popup: its row type and the value it selects.
 */
public class BackgroundItem {
    int type;
    int value;
    public BackgroundItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
