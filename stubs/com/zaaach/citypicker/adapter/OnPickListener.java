package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Stand-in for CityPicker (not served): hears the pick, a tap on a located city that is not known
 * yet (to locate again), and the cancel.
 */
public interface OnPickListener {

    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
