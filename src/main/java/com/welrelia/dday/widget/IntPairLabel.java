package com.welrelia.dday.widget;

/**
 * Holds two ints in mutable package-private fields.
 */
public class IntPairLabel {
    int first;
    int second;
    public IntPairLabel(int first, int second, String label) {
        this.first  = first;
        this.second = second;
    }
}
