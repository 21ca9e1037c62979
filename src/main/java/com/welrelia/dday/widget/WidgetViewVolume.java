/*
 * Titled volume row with a check box, a seek bar and an icon text view, all found after inflation
 * and returned by getters. setIcon swaps the icon text according to the level it is given.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetViewVolume extends WidgetTitledLinear {
    private CheckBox systemVolumeCheckBox;
    private SeekBar seekBar;
    private TextView icon;

    public WidgetViewVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getIcon() {
        return this.icon;
    }

    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    public CheckBox getSystemVolumeCheckBox() {
        return this.systemVolumeCheckBox;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.systemVolumeCheckBox = findViewById(R.id.system_volume);
        this.icon = findViewById(R.id.icon);
        this.seekBar = findViewById(R.id.seek_bar);
    }

    /**
     * Chooses one of three icon strings from the level. 0 gives the mute icon, 1 through 4 the low
     * icon, and anything above 4 the full icon; for example, 3 shows low and 5 shows full.
     * Negative values fall into the low branch.
     */
    public void setIcon(int progress) {
        if (progress == 0) {
            this.icon.setText(R.string.iconfont_volume_mute);
        } else if (progress <= 4) {
            this.icon.setText(R.string.iconfont_volume_low);
        } else {
            this.icon.setText(R.string.iconfont_volume);
        }
    }
}
