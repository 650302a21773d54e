package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView (not served): receives the time confirmed in a time picker.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
