/*
 * Binds AlarmItem rows into the alarm list with a single row type, 1, whose layout shows the time,
 * a background image, the profile title, the enabled switch and seven day labels.
 */
package com.welrelia.dday.pages;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.profile.Profile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

public class AlarmListAdapter extends BaseQuickAdapter<AlarmItem, BaseViewHolder> {

    private Context context;

    public AlarmListAdapter(Context context) {
        // Starts with no data; AlarmFragment supplies the rows through setNewData.
        super(null);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<AlarmItem>() {
            @Override
            protected int getItemType(AlarmItem alarmItem) {
                return alarmItem.type;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.list_item_alarm);
    }

    /**
     * Active days are drawn orange and inactive ones in the list's day text colour.
     */
    private int getDayColor(boolean isActive) {
        return ContextCompat.getColor(context, isActive ? R.color.orange : R.color.alarm_list_day_text_color);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmItem item) {
        final AlarmData alarm = item.alarm;
        switch (item.type) {
            case 1:
                helper.setText(R.id.time, alarm.getTimeText());
                helper.setImageBitmap(R.id.icon, alarm.getBackgroundBitmap());
                Profile profile = alarm.getProfile();
                // An alarm with no profile shows the common "none" string in place of a title.
                helper.setText(R.id.profile, profile == null ? context.getString(R.string.common_none) : profile.title);
                helper.setChecked(R.id.status, alarm.enable);
                // Day indexes run from 0 for Monday to 6 for Sunday, matching the label ids they
                // colour.
                helper.setTextColor(R.id.mon, getDayColor(alarm.isDayOn(0)));
                helper.setTextColor(R.id.tue, getDayColor(alarm.isDayOn(1)));
                helper.setTextColor(R.id.wed, getDayColor(alarm.isDayOn(2)));
                helper.setTextColor(R.id.thu, getDayColor(alarm.isDayOn(3)));
                helper.setTextColor(R.id.fri, getDayColor(alarm.isDayOn(4)));
                helper.setTextColor(R.id.sat, getDayColor(alarm.isDayOn(5)));
                helper.setTextColor(R.id.sun, getDayColor(alarm.isDayOn(6)));
                // Registers the switch as a clickable child so that its taps reach AlarmFragment's
                // onItemChildClick.
                helper.addOnClickListener(R.id.status);
                break;
        }
    }
}
