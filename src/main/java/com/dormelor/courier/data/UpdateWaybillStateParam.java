/*
 * Plain, non-Parcelable holder of a waybill ID and an integer new state.
 */
package com.dormelor.courier.data;

public class UpdateWaybillStateParam {
    public String waybillID;
    public int newWaybillState;
}
