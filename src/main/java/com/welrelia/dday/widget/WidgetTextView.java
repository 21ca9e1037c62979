/*
 * Adds a read-only TextView with id content to the titled row. It is resolved after the parent's
 * title and divider, so getContent returns null before inflation ends.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetTextView extends WidgetTitledLinear {
    private TextView content;

    public WidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getContent() {
        return this.content;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.content = findViewById(R.id.content);
    }
}
