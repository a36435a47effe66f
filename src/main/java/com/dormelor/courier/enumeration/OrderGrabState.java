/*
 * Client-side stages of grabbing an order, with no integer codes; only ordinal and name identify a
 * constant.
 */
package com.dormelor.courier.enumeration;

public enum OrderGrabState {
    NONE,
    CAN_GRAB,
    GRABING,
    HAS_GRABED;
}
