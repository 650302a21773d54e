package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView (not served): a dialog with one wheel for each picked field of
 * the date (year, month, day, hour, minute, second, in that order); confirming hands the date to
 * the listener. Fields without a wheel keep the value of the date set.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private Calendar mDate = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        mContext = context;
        mListener = listener;
        mType = type;
    }

    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mContext);
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!mType[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(mContext);
            int year = mDate.get(Calendar.YEAR);
            // Years run from 100 before to 100 after the set date in this stub; the library's own
            // default range is 1900 to 2100.
            picker.setMinValue(i == 0 ? year - 100 : mDate.getMinimum(FIELDS[i]));
            picker.setMaxValue(i == 0 ? year + 100 : mDate.getMaximum(FIELDS[i]));
            picker.setValue(mDate.get(FIELDS[i]));
            if (FIELDS[i] == Calendar.MONTH) {
                picker.setFormatter(value -> String.valueOf(value + 1));
            }
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
        }
        new AlertDialog.Builder(mContext)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar picked = (Calendar) mDate.clone();
                    int day = pickers[2] != null ? pickers[2].getValue() : picked.get(Calendar.DAY_OF_MONTH);
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (pickers[i] != null && i != 2) {
                            picked.set(FIELDS[i], pickers[i].getValue());
                        }
                    }
                    // a day past the end of the picked month becomes its last day
                    picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    mListener.onTimeSelect(picked.getTime(), wheels);
                })
                .show();
    }
}
