/*
 * One 規格 entry from the server. Its name is also its text in a picker.
 */
package com.hjq.demo.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Equipment 规格 of a category.
 */
public class GuiGeBean implements IPickerViewData {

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
