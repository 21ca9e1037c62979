/*
 * Serves as the base linear layout for the titled rows: after inflation it looks up a title
 * TextView and a divider View by id. Subclasses call super.onFinishInflate first, so these are set
 * before the subclasses look up their own children. getTitle and getDivider return null before
 * inflation, or when the inflated layout lacks those ids.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetTitledLinear extends LinearLayout {
    private TextView title;
    private View divider;

    public WidgetTitledLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getDivider() {
        return this.divider;
    }

    public TextView getTitle() {
        return this.title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.title = findViewById(R.id.title);
        this.divider = findViewById(R.id.divider);
    }
}
