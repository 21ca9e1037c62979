/*
 * Titled row with a click area and a content view, both found by id in onFinishInflate after the
 * parent's title and divider. Callers reach them through the getters, which return null before
 * inflation has finished.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welrelia.dday.R;

public class WidgetViewColor extends WidgetTitledLinear {
    private View clickArea;
    private View content;

    public WidgetViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getClickArea() {
        return this.clickArea;
    }

    public View getContent() {
        return this.content;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.clickArea = findViewById(R.id.click_area);
        this.content = findViewById(R.id.content);
    }
}
