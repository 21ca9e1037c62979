/*
 * Exposes one TextView with id title, found in onFinishInflate. getTitle returns null until
 * inflation has finished, and afterwards if the layout has no such id.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetInfoAction extends RelativeLayout {
    private TextView title;

    public WidgetInfoAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTitle() {
        return this.title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.title = findViewById(R.id.title);
    }
}
