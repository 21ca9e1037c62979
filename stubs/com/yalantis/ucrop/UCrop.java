// Stand-in for com.yalantis.ucrop.UCrop (not served by any registry here): builds the request for the
// crop screen (UCropActivity) and starts it for a result with request code 69. Only what
// ProfileEditorActivity calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "input";
    static final String EXTRA_OUTPUT_URI = "output";
    static final String EXTRA_ASPECT_RATIO_X = "aspect_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_y";
    static final String EXTRA_MAX_SIZE_X = "max_width";
    static final String EXTRA_MAX_SIZE_Y = "max_height";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** How the crop screen looks. */
    public static class Options {

        static final String EXTRA_CIRCLE_DIMMED_LAYER = "circle";
        static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
        static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
        static final String EXTRA_TOOLBAR_WIDGET_COLOR = "toolbar_widget_color";

        final Bundle bundle = new Bundle();

        /** Dims the image outside a circle inscribed in the crop area, instead of outside the area. */
        public void setCircleDimmedLayer(boolean isCircle) {
            bundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, isCircle);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        /** Colour of the title and the buttons in the toolbar. */
        public void setToolbarWidgetColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }
    }
}
