/*
 * Titled row holding two ImageViews keyed by the integers 1 and 2, registered in onFinishInflate
 * from the ids layout_type_1 and layout_type_2.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrelia.dday.R;

import java.util.HashMap;

public class WidgetViewLayout extends WidgetTitledLinear {
    private HashMap<Integer, ImageView> layoutViews = new HashMap<>();

    public WidgetViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for any key other than 1 or 2, and for any key before inflation has finished.
     */
    public ImageView getLayoutView(int layout) {
        return this.layoutViews.get(layout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.layoutViews.put(1, findViewById(R.id.layout_type_1));
        this.layoutViews.put(2, findViewById(R.id.layout_type_2));

    }
}
