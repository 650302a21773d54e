package com.hjq.demo.http.bean;

/**
 * Equipment 规格 of a category.
 */
public class GuiGeBean {

    public String id;

    public String name;

    public String getName() {
        return name;
    }
}
