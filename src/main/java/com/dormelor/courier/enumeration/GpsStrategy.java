package com.dormelor.courier.enumeration;

/**
 * Carries no numeric code. Only DEFAULT leads on to a GpsType choice.
 */
public enum GpsStrategy {
    DEFAULT,    //参考 GpsType
    KOUBEI;     //使用口碑的第三方SDK

}
