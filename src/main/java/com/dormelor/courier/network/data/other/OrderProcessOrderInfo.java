/*
 * Order record for showing an order's progress, filled by Gson from JSON. Times are kept as raw
 * long values and status_line as a list of StatusLine entries. The day part and status codes stay
 * private and are read only through GetOrderTime and OrderState.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.GetOrderTime;
import com.dormelor.courier.enumeration.OrderState;

import java.util.List;

public class OrderProcessOrderInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("ticket_id")
    public int ticketID;

    /**
     * Like the other primitive fields here, this stays 0 (or false for booking) when its key is
     * absent, because Gson leaves unset primitives at their default.
     */
    @SerializedName("create_time")
    public long createTime;

    @SerializedName("booking")
    public boolean booking;

    @SerializedName("day_part")
    private int dayPart;

    @SerializedName("customer_order_time")
    public long customerOrderTime;

    @SerializedName("produced_time")
    public long producedTime;

    @SerializedName("pickup_delay")
    public long pickupDelay;

    @SerializedName("receive_time")
    public long receiveTime;

    @SerializedName("receive_time_end")
    public long receiveTimeEnd;

    @SerializedName("finished_time")
    public long finishedTime;

    @SerializedName("status")
    private int status;

    @SerializedName("status_line")
    public List<StatusLine> statusLineList;

    /**
     * Maps the raw day_part code through GetOrderTime.getEnum; a missing key reaches it as 0, not
     * null.
     */
    public GetOrderTime getOrderTime() {
        return GetOrderTime.getEnum(dayPart);
    }

    public OrderState getOrderState() {
        return OrderState.getEnum(status);
    }

}
