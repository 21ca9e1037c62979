/*
 * An int row type and an int value, readable by other classes of the widget package.
 */
package com.welrelia.dday.widget;

/**
 * A row of the sequence popup: its row type and the value it selects.
 */
public class SequenceItem {
    int type;
    int value;
    public SequenceItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
