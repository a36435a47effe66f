/*
 * Extends the base commission data with distance, night and evening amounts that arrive as strings
 * and are exposed as Float. Getters return null for an empty string and otherwise parse, so "3.5"
 * yields 3.5f. Setters store String.valueOf of the float.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.utility.StringUtility;

/**
 * 抢得单时，显示的 配送费信息类
 */

public class AdvanceCommissionInfo extends BaseCommissionInfo {
    /**
     * 里程费
     */
    @SerializedName( "distance" )
    private String distance;

    /**
     * 夜间奖励
     */
    @SerializedName( "night" )
    private String night;

    /**
     * 中包奖励
     */
    @SerializedName( "evening" )
    private String evening;

    public void setNight( float night ) {
        this.night = String.valueOf( night );
    }

    public Float getNight() {
        return StringUtility.isEmpty( night ) ? null : Float.valueOf( night );
    }

    /**
     * evening has no setter, so its value comes only from deserialization.
     */
    public Float getEvening() {
        return StringUtility.isEmpty( evening ) ? null : Float.valueOf( evening );
    }

    public void setDistance( float distance ) {
        this.distance = String.valueOf( distance );
    }

    public Float getDistance() {
        return StringUtility.isEmpty( distance ) ? null : Float.valueOf( distance );
    }
}
