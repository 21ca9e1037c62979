/*
 * Pairs an int row type with the int value it stands for, both set by the constructor.
 */
package com.welrelia.dday.widget;

/**
 * A row of the icon popup: its row type and the value it selects.
 */
public class IconItem {
    int type;
    int value;
    public IconItem(int type, int value, String label) {
        this.type = type;
        this.value = value;
    }
}
