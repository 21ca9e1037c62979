package com.welrelia.dday.widget;

/**
 * Holds a width and a height as given. The constructor does not check for negatives.
 */
public class IntPairSize {
    int width;
    int height;
    public IntPairSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
