/*
 * A dialog of two platform NumberPicker wheels stands in for the picker here, so at most two
 * linked levels are shown and the third position handed to the listener is always 0, whereas
 * Android-PickerView itself offers a third linked wheel.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView (not served): a dialog with a wheel for the first level and, when
 * given, one for the second level that follows the first; items show
 * IPickerViewData.getPickerViewText(), else toString(). Confirming hands the positions to the
 * listener.
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        mContext = context;
        mListener = listener;
        mTitle = title;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions1 = options1;
        mOptions2 = options2;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mContext);
        NumberPicker first = wheel(mOptions1);
        wheels.addView(first, new LinearLayout.LayoutParams(0, -2, 1));
        NumberPicker second = mOptions2 == null ? null : wheel(level2(0));
        if (second != null) {
            wheels.addView(second, new LinearLayout.LayoutParams(0, -2, 1));
            first.setOnValueChangedListener((picker, oldValue, newValue) -> fill(second, level2(newValue)));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> mListener.onOptionsSelect(first.getValue(),
                        second == null ? 0 : second.getValue(), 0, wheels))
                .show();
    }

    private List<T> level2(int position) {
        return position < mOptions2.size() ? mOptions2.get(position) : null;
    }

    private NumberPicker wheel(List<T> items) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setWrapSelectorWheel(false);
        fill(picker, items);
        return picker;
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }
}
