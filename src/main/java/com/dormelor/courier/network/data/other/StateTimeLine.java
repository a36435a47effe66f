/*
 * Gson wrapper holding the status_line array as a list of StateTime entries.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateTimeLine {

    @SerializedName("status_line")
    public List<StateTime> stateTimeList;

}
