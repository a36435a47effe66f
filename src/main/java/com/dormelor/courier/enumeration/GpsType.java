/*
 * Location providers or coordinate sources, each with an integer code and a Gson wire name that is
 * that code written as a string.
 */
package com.dormelor.courier.enumeration;

import com.google.gson.annotations.SerializedName;

/**
 * 当前有两个坐标系
 * GCJ02：火星坐标系，各个地图商拿到的坐标都是这个坐标系
 * WGS84：GPS设备采集的原始GPS坐标。
 */
public enum GpsType {
    NONE(0),
    @SerializedName("1") STANDARD(1),   //标准 WGS84
    @SerializedName("2") GOOGLE(2),     //Google定位服务
    @SerializedName("3") BAIDU(3),      //百度定位服务
    @SerializedName("4") GAODE(4),      //高德（阿里）定位服务
    @SerializedName("5") TENCENT(5);    //腾讯定位服务

    private int mValue;

    public static GpsType getEnum(int value) {
        // Maps codes 1–5 through an if-chain, and anything else, including 0, yields NONE rather
        // than throwing. NONE has no SerializedName, so Gson uses its constant name.
        GpsType type = NONE;
        if (1 == value) {
            type = STANDARD;
        }
        else if (2 == value) {
            type = GOOGLE;
        }
        else if (3 == value) {
            type = BAIDU;
        }
        else if (4 == value) {
            type = GAODE;
        }
        else if (5 == value) {
            type = TENCENT;
        }
        return type;
    }

    public int getValue() {
        return mValue;
    }

    private GpsType(int value) {
        mValue = value;
    }

}
