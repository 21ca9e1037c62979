// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigation (not served by any registry here):
// a bottom bar of equal items (icon over title), the current one in the accent colour, the others in
// the inactive colour. Only what MainActivity and activity_main use.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private OnTabSelectedListener listener;
    private int currentItem;
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF808080;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateItems();
    }

    public void addItem(AHBottomNavigationItem item) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.drawableRes);
        TextView title = new TextView(getContext());
        title.setText(item.titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        view.addView(icon);
        view.addView(title);

        final int position = getChildCount();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item and tells the listener, also when it was already the current one. */
    public void setCurrentItem(int position) {
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateItems();
        if (listener != null) {
            listener.onTabSelected(position, wasSelected);
        }
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout view = (LinearLayout) getChildAt(i);
            int color = i == currentItem ? accentColor : inactiveColor;
            ((ImageView) view.getChildAt(0)).setColorFilter(color);
            ((TextView) view.getChildAt(1)).setTextColor(color);
            view.setSelected(i == currentItem);
        }
    }
}
