/*
 * One 品牌 entry from the server. Its name is also its text in a picker.
 */
package com.hjq.demo.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Equipment 品牌 of a category.
 */
public class PingPaiBean implements IPickerViewData {

    public String id;

    public String name;

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
