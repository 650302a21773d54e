package com.hjq.demo.http.bean;

import java.io.Serializable;

/**
 * Serializable history point; gpsTime is an int, and speed and course are ints as well.
 */
public class RspWvDevLocationHistory  implements Serializable {
    public String lat; //	String 纬度
    public String lng; //	String 经度
    public int speed; //	int 速度
    public int gpsTime; //	int GPS时间
    public String imei; //	String IMEI
    public String positionType; //	String 定位类型
    public int course; //	int 方向
    public boolean  accStatus; //	boolean ACC状态
}
