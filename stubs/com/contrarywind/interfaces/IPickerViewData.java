package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's wheel item interface (not served): the text a picker shows for
 * an item; items that do not implement it show their toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
