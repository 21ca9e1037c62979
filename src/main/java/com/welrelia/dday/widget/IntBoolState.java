package com.welrelia.dday.widget;

/**
 * Pairs an index with an enabled flag, in mutable package-private fields.
 */
public class IntBoolState {
    int index;
    boolean enabled;
    public IntBoolState(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
