// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
// a dialog listing the years of the range, newest first (the year-only pickers the app builds);
// tapping one reports January 1st of that year to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String title;
    private final int firstYear;
    private final int lastYear;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title,
                          Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        Calendar now = Calendar.getInstance();
        this.firstYear = (start == null ? now : start).get(Calendar.YEAR);
        this.lastYear = (end == null ? now : end).get(Calendar.YEAR);
    }

    public void show() {
        int count = Math.max(0, lastYear - firstYear + 1);
        String[] years = new String[count];
        for (int i = 0; i < count; i++) {
            years[i] = String.valueOf(lastYear - i);
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(years, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(lastYear - which, Calendar.JANUARY, 1);
                    listener.onTimeSelect(picked.getTime(), null);
                })
                .show();
    }
}
