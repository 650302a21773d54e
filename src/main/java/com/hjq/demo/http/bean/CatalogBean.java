package com.hjq.demo.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Equipment category; a top-level category holds its second-level ones in child_list.
 */
public class CatalogBean implements IPickerViewData {

    public String id;

    public String name;

    /**
     * The same type nested, one list per level of the tree.
     */
    public List<CatalogBean> child_list;

    public String getName() {
        return name;
    }

    public List<CatalogBean> getChild_list() {
        return child_list;
    }

    @Override
    public String getPickerViewText() {
        // The picker lists categories by name.
        return name;
    }
}
