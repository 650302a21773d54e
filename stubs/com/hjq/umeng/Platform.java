package com.hjq.umeng;

/** Stand-in for the app template's Umeng module (not served; a sign-in service): the platforms. */
public enum Platform {
    WECHAT
}
