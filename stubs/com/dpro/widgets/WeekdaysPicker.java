// Stand-in for the WeekdaysPicker view of com.dpro.widgets, which no registry here serves.
package com.dpro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of seven day toggles. Days use Calendar numbering, 1 = Sunday ... 7 = Saturday; the
 * selected days are handed on in that order.
 */
public class WeekdaysPicker extends LinearLayout {
    public interface OnWeekdaysChangeListener {
        void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
    }

    private final LinkedHashMap<Integer, Boolean> mDays = new LinkedHashMap<>();
    private OnWeekdaysChangeListener mListener;

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            mDays.put(day, false);
        }
        showDays();
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the given days, in the given order, each selected or not.
     */
    public void setCustomDays(LinkedHashMap<Integer, Boolean> days) {
        mDays.clear();
        mDays.putAll(days);
        showDays();
    }

    public void setSelectedDays(List<Integer> selectedDays) {
        for (Integer day : mDays.keySet()) {
            mDays.put(day, selectedDays.contains(day));
        }
        showDays();
    }

    private void toggle(int day) {
        mDays.put(day, !Boolean.TRUE.equals(mDays.get(day)));
        showDays();
        if (mListener != null) {
            List<Integer> selected = new ArrayList<>();
            for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
                if (Boolean.TRUE.equals(mDays.get(d))) selected.add(d);
            }
            mListener.onChange(this, day, selected);
        }
    }

    private void showDays() {
        removeAllViews();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        for (Map.Entry<Integer, Boolean> entry : mDays.entrySet()) {
            int day = entry.getKey();
            boolean selected = Boolean.TRUE.equals(entry.getValue());
            TextView view = new TextView(getContext());
            view.setText(names[day]);
            view.setGravity(Gravity.CENTER);
            view.setSelected(selected);
            view.setBackgroundColor(selected ? Color.rgb(0x00, 0x89, 0x7B) : Color.rgb(0xE0, 0xE0, 0xE0));
            view.setTextColor(selected ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
            view.setOnClickListener(v -> toggle(day));
            addView(view, new LayoutParams(0, size, 1));
        }
    }
}
