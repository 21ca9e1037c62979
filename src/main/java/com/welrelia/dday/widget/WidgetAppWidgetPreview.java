/*
 * Holds a wallpaper image and a container group, both found by id after inflation. Callers add
 * content through getContainer and set the background with setWallpaper; both rely on
 * onFinishInflate having run.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrelia.dday.R;

public class WidgetAppWidgetPreview extends RelativeLayout {
    private ImageView wallpaper;
    private ViewGroup container;

    public WidgetAppWidgetPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.wallpaper = findViewById(R.id.wallpaper);
        this.container = findViewById(R.id.container);
    }

    public void setWallpaper(Bitmap bm) {
        this.wallpaper.setImageBitmap(bm);
    }
}
