package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker (not served): a city of the picker's list, known by its name (the
 * province and code it is made with are not read).
 */
public class City {

    /**
     * Only the name is kept here, unlike the library's City, which also keeps the province and
     * code.
     */
    private final String name;

    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
