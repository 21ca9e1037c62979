/*
 * Wraps a single TextView with id button, which is looked up when inflation finishes; getButton
 * returns null before then and otherwise hands the view to callers to configure.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetButton extends FrameLayout {
    private TextView button;

    public WidgetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getButton() {
        return this.button;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.button = findViewById(R.id.button);
    }
}
