package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker (not served): a city listed right after the located one.
 */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
