/*
 * Shows the alarm list tab, made of a banner with the time until the next enabled alarm and a list
 * of every stored alarm except snoozed ones. onCreateView binds the views first, onActivityCreated
 * then builds the adapter, and onResume refreshes both parts from AlarmStore. Tapping an alarm
 * opens the editor for it, and the add button opens the editor to create one. Flipping an alarm's
 * switch saves it, reschedules all alarms and refreshes the screen.
 */
package com.welrelia.dday.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.alarm.AlarmEditorActivity;
import com.welrelia.dday.alarm.AlarmScheduler;
import com.welrelia.dday.databinding.AbstractAlarmListBinding;
import com.welrelia.dday.storage.AlarmStore;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        View.OnClickListener {

    private View nextAlarmLayout;
    private TextView nextAlarmText;
    private RecyclerView alarmList;

    private AlarmListAdapter adapter;

    /**
     * Reads the next alarm id and all alarms from AlarmStore on every call and rebuilds the whole
     * item list rather than patching it.
     */
    private void refreshAlarms() {
        AlarmData nextAlarm = AlarmStore.getAlarm(AlarmStore.getNextAlarmId());
        if(nextAlarm != null && nextAlarm.enable) {
            long nextTriggerTime = nextAlarm.getNextTriggerTime();
            long diffTime = nextTriggerTime - System.currentTimeMillis();
            CharSequence relativeTime;
            // Up to one day ahead, including trigger times already past, the short relative form
            // is used, e.g. a trigger 3 hours away reads like "in 3 hours"; anything further out
            // gets the longer date and time form.
            if(diffTime <= DateUtils.DAY_IN_MILLIS) {
                relativeTime = DateUtils.getRelativeTimeSpanString(nextTriggerTime);
            } else {
                relativeTime = DateUtils.getRelativeDateTimeString(getActivity(), nextTriggerTime,
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
            }
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(getString(R.string.next_alarm_hint));
            SpannableString relativeTimeSpan = new SpannableString(relativeTime);
            // Only the relative-time part is coloured orange; the hint before it keeps the default
            // colour.
            relativeTimeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),
                    R.color.orange)), 0, relativeTime.length(), 0);
            text.append(relativeTimeSpan);
            nextAlarmText.setText(text, TextView.BufferType.SPANNABLE);
            nextAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            nextAlarmLayout.setVisibility(View.GONE);
        }

        int previousCount = adapter.getData().size();
        List<AlarmItem> items = new ArrayList<>();
        for(AlarmData alarmData : AlarmStore.getAllAlarms()) {
            // Snoozed alarms are skipped, so they never get a row or a switch on this screen.
            if(alarmData.isSnoozed())
                continue;

            // Type 1 matches the single row layout that AlarmListAdapter registers.
            items.add(new AlarmItem(1, alarmData));
        }
        adapter.setNewData(items);

        // scroll to a newly added alarm
        if(previousCount == items.size() - 1) {
            // This fires whenever the list grew by exactly one row, e.g. 3 rows before and 4 after
            // scrolls to position 3, the last row; previousCount is read before setNewData
            // replaces the data.
            alarmList.smoothScrollToPosition(items.size() - 1);
        }
    }

    /**
     * The alarm is stored first, then all alarms are rescheduled, and then the banner and list are
     * redrawn so they reflect the change.
     */
    private void saveAlarm(AlarmData alarm) {
        AlarmStore.saveAlarm(alarm);
        AlarmScheduler.rescheduleAll(getActivity());
        refreshAlarms();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alarmList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AlarmListAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The adapter shows this view when the list has no rows, which includes the case where
        // every alarm is snoozed.
        adapter.setEmptyView(R.layout.list_empty_view, alarmList);
        adapter.bindToRecyclerView(alarmList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent("action_create", null, getActivity(), AlarmEditorActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbstractAlarmListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_alarm,
                container, false);
        alarmList = binding.recyclerView;
        nextAlarmLayout = binding.nextAlarmLayout;
        nextAlarmText = binding.nextAlarmText;
        binding.addButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AlarmItem item = (AlarmItem) adapter.getData().get(position);
        final AlarmData alarm = item.alarm;
        switch (view.getId()) {
            // Only the status switch is registered as a clickable child, so its new checked state
            // becomes the alarm's enable flag.
            case R.id.status:
                alarm.enable = ((CompoundButton) view).isChecked();
                saveAlarm(alarm);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AlarmItem item = (AlarmItem) adapter.getData().get(position);
        AlarmData alarm = item.alarm;
        // Opens the editor with action_update and the alarm id, unlike the add button, which sends
        // action_create and no id.
        Intent intent = new Intent("action_update", null, getActivity(), AlarmEditorActivity.class);
        intent.putExtra("extra_alarm_id", alarm.id);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAlarms();
    }
}
