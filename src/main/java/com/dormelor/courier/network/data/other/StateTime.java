/*
 * One entry of an order state timeline. Gson maps status straight into OrderState, alongside the
 * time and the IDs of waybills tied to that state.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.OrderState;

import java.util.List;

public class StateTime {

    @SerializedName("status")
    public OrderState orderState;

    @SerializedName("at_time")
    public Long atTime;

    @SerializedName("logistics_form_ids")
    public List<String> waybillIDList;

}
