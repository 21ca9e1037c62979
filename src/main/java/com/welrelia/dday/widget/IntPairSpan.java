package com.welrelia.dday.widget;

/**
 * Holds a start and an end as given. The constructor does not check their order.
 */
public class IntPairSpan {
    int start;
    int end;
    public IntPairSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
