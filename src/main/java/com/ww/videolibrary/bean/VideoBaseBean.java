/*
 * Generic response envelope in which code, msg and data have only getters, and T is the payload
 * type.
 */
package com.ww.videolibrary.bean;

/**
 * 视频平台接口的返回：code 为 0 表示成功，msg 为提示，data 为数据
 */
public class VideoBaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
