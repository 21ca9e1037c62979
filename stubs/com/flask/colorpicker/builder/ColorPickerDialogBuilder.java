// Stand-in for a colour picker dialog builder (not served by any registry here): an android.app.AlertDialog
// offering a row of hue choices and optional lightness and alpha sliders, with a preview of the colour.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.graphics.ColorUtils;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private boolean alphaSlider;
    private boolean lightnessSlider;
    private int density = 8;
    private int positiveText;
    private ColorPickerClickListener positiveListener;

    // the colour being picked: hue, saturation, lightness and alpha
    private final float[] hsl = new float[3];
    private int alpha;
    private boolean changed;
    private View preview;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** the one wheel type offered draws the same row of hues */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder showAlphaSlider(boolean alphaSlider) {
        this.alphaSlider = alphaSlider;
        return this;
    }

    public ColorPickerDialogBuilder showLightnessSlider(boolean lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        return this;
    }

    /** the number of hue choices */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, ColorPickerClickListener listener) {
        this.positiveText = textRes;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public AlertDialog build() {
        ColorUtils.colorToHSL(initialColor, hsl);
        alpha = Color.alpha(initialColor);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        // one swatch per hue, evenly spread round the colour circle
        final Integer[] hues = new Integer[density];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final float hue = 360f * i / density;
            hues[i] = ColorUtils.HSLToColor(new float[] { hue, 1f, 0.5f });
            View swatch = new View(context);
            swatch.setBackgroundColor(hues[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A swatch always sets full saturation, so only fully saturated hues can be
                    // picked. The library's wheel also picks saturation, by how far the touch is
                    // from its centre.
                    hsl[0] = hue;
                    hsl[1] = 1f;
                    changed = true;
                    updatePreview();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
            lp.setMargins(dp(2), dp(8), dp(2), dp(8));
            row.addView(swatch, lp);
        }
        root.addView(row);

        if (lightnessSlider) {
            SeekBar lightness = new SeekBar(context);
            lightness.setMax(100);
            lightness.setProgress(Math.round(hsl[2] * 100));
            lightness.setOnSeekBarChangeListener(new Slider() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsl[2] = progress / 100f;
                    changed = true;
                    updatePreview();
                }
            });
            root.addView(lightness);
        }
        if (alphaSlider) {
            SeekBar alphaBar = new SeekBar(context);
            alphaBar.setMax(255);
            alphaBar.setProgress(alpha);
            alphaBar.setOnSeekBarChangeListener(new Slider() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alpha = progress;
                    changed = true;
                    updatePreview();
                }
            });
            root.addView(alphaBar);
        }
        updatePreview();

        builder.setView(root);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positiveListener.onClick(dialog, color(), hues);
                }
            });
        }
        return builder.create();
    }

    /** the initial colour itself until something is picked, so HSL rounding cannot shift it */
    private int color() {
        if (!changed) {
            return initialColor;
        }
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), alpha);
    }

    private void updatePreview() {
        preview.setBackgroundColor(color());
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private abstract static class Slider implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
