package com.hjq.demo.http.bean;

/**
 * Equipment 品牌 of a category.
 */
public class PingPaiBean {

    public String id;

    public String name;

    public String getName() {
        return name;
    }
}
