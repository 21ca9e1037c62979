/*
 * Titled row with a click area and an ImageView, both found by id in onFinishInflate once the
 * parent has set up its title and divider. The getters return null until inflation has finished.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welrelia.dday.R;

public class WidgetViewImage extends WidgetTitledLinear {
    private View clickArea;
    private ImageView image;

    public WidgetViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getClickArea() {
        return this.clickArea;
    }

    public ImageView getImage() {
        return this.image;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.clickArea = findViewById(R.id.click_area);
        this.image = findViewById(R.id.image);
    }
}
