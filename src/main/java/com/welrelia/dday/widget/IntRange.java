package com.welrelia.dday.widget;

/**
 * Keeps start and end as given. The constructor does not check that start <= end.
 */
public class IntRange {
    int start;
    int end;
    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
