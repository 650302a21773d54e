// Stand-in for the 3DWheelPicker library's date-time picker (not served): a dialog with the
// platform's date and time pickers; "confirm" hands the picked minute to the callback.
package com.wheelpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DataPicker {

    public interface IDateTimePicker {
        long getTime();
    }

    public interface OnDatePickListener {
        void onDatePicked(IDateTimePicker picker);
    }

    public static void pickDate(Context context, Date initDate, PickOption option, OnDatePickListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            calendar.setTime(initDate);
        }
        DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar bound = (Calendar) calendar.clone();
        bound.add(Calendar.YEAR, -option.aheadYears);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.add(Calendar.YEAR, option.aheadYears + option.afterYears);
        datePicker.setMaxDate(bound.getTimeInMillis());
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(option.middleTitleText)
                .setView(layout)
                .setNegativeButton(option.leftTitleText, null)
                .setPositiveButton(option.rightTitleText, (DialogInterface d, int which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                    listener.onDatePicked(picked::getTimeInMillis);
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(option.leftTitleColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(option.rightTitleColor);
    }
}
