/*
 * Shows seven toggleable day cells under a title, with Monday at index 0 through Sunday at index
 * 6. onFinishInflate finds each cell and its text child, labels them, and installs click handlers.
 * A click flips that day's flag, restyles all seven cells, then notifies the listener if one is
 * set. setDaySelected only changes the flag, so callers must follow it with updateDayStyles to see
 * the change on screen.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welrelia.dday.R;

public class WidgetAlarmDayPicker extends WidgetTitledLinear {
    /**
     * The three arrays are parallel and indexed by day, 0 for Monday through 6 for Sunday; all
     * flags start false.
     */
    private View[] dayViews = new View[7];
    private TextView[] dayTexts = new TextView[7];
    private boolean[] selectedDays = new boolean[7];
    private OnDayToggleListener listener;

    public WidgetAlarmDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restyles every cell from its flag: selected days get the selected background and text color,
     * the others the plain ones. It needs onFinishInflate to have filled dayViews and dayTexts
     * first.
     */
    public void updateDayStyles() {
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6}) {
            dayViews[i].setBackgroundResource(selectedDays[i] ? R.drawable.alarm_day_bg_selected : R.drawable.alarm_day_bg);
            int color = androidx.core.content.ContextCompat.getColor(getContext(),
                    selectedDays[i] ? R.color.alarm_day_text_color_selected : R.color.alarm_day_text_color);
            dayTexts[i].setTextColor(color);
        }
    }

    /**
     * Stores the flag only, with no restyle and no listener callback; a dayIndex outside 0 to 6
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setDaySelected(int dayIndex, boolean selected) {
        selectedDays[dayIndex] = selected;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayViews[0] = findViewById(R.id.mon);
        dayTexts[0] = dayViews[0].findViewById(R.id.text);
        dayTexts[0].setText(R.string.alarm_day_mon);
        dayViews[1] = findViewById(R.id.tue);
        dayTexts[1] = dayViews[1].findViewById(R.id.text);
        dayTexts[1].setText(R.string.alarm_day_tue);
        dayViews[2] = findViewById(R.id.wed);
        dayTexts[2] = dayViews[2].findViewById(R.id.text);
        dayTexts[2].setText(R.string.alarm_day_wed);
        dayViews[3] = findViewById(R.id.thu);
        dayTexts[3] = dayViews[3].findViewById(R.id.text);
        dayTexts[3].setText(R.string.alarm_day_thu);
        dayViews[4] = findViewById(R.id.fri);
        dayTexts[4] = dayViews[4].findViewById(R.id.text);
        dayTexts[4].setText(R.string.alarm_day_fri);
        dayViews[5] = findViewById(R.id.sat);
        dayTexts[5] = dayViews[5].findViewById(R.id.text);
        dayTexts[5].setText(R.string.alarm_day_sat);
        dayViews[6] = findViewById(R.id.sun);
        dayTexts[6] = dayViews[6].findViewById(R.id.text);
        dayTexts[6].setText(R.string.alarm_day_sun);

        for (View v : dayViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dayIndex;
                    // Maps the clicked cell's id back to its array index; for example, a click on
                    // the thu cell yields 3.
                    switch (view.getId()) {
                        case R.id.mon: dayIndex = 0; break;
                        case R.id.tue: dayIndex = 1; break;
                        case R.id.wed: dayIndex = 2; break;
                        case R.id.thu: dayIndex = 3; break;
                        case R.id.fri: dayIndex = 4; break;
                        case R.id.sat: dayIndex = 5; break;
                        case R.id.sun: dayIndex = 6; break;
                        default: throw new IllegalArgumentException("unknown id");
                    }
                    // The flag is toggled and restyled before the listener runs, so the listener
                    // is told the value already shown.
                    setDaySelected(dayIndex, !selectedDays[dayIndex]);
                    updateDayStyles();
                    if (listener != null) {
                        listener.onDayChanged(dayIndex, selectedDays[dayIndex]);
                    }
                }
            });
        }
        // Applies the initial unselected styling once every cell has been found.
        updateDayStyles();
    }

    public void setListener(OnDayToggleListener listener) {
        this.listener = listener;
    }

    public interface OnDayToggleListener {
        void onDayChanged(int dayIndex, boolean selected);
    }
}
