package com.welrelia.dday.widget;

/**
 * Holds two ints in mutable package-private fields. Compared by identity, since equals is not
 * overridden.
 */
public class IntPair {
    int first;
    int second;
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
