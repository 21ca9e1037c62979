/*
 * Adds an EditText with id content to the titled row. It is resolved in onFinishInflate after the
 * parent has found the title and divider, so getContent returns null before inflation ends.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welrelia.dday.R;

public class WidgetEditText extends WidgetTitledLinear {
    private EditText content;

    public WidgetEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText getContent() {
        return this.content;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.content = findViewById(R.id.content);
    }
}
