/*
 * Same shape as the other popup rows: an int row type and the int value chosen.
 */
package com.welrelia.dday.widget;

/**
 * A row of the date format popup: its row type and the value it selects.
 */
public class DateFormatItem {
    int type;
    int value;
    public DateFormatItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
