/*
 * Holds one wsUrl field, readable only through its getter.
 */
package com.ww.videolibrary.bean;

/**
 * 指令接口 data[] 的一项：打开后的音视频流地址
 */
public class SwitchOpenOrClose {

    private String wsUrl;

    public String getWsUrl() {
        return wsUrl;
    }
}
