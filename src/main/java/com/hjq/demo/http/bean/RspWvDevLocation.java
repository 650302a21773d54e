package com.hjq.demo.http.bean;

/**
 * Current device position; coordinates stay as strings.
 */
public class RspWvDevLocation {
    public String lat; //	String 纬度
    public String lng; //	String 经度
    public String address; //	String 地址
}
