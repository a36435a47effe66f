/*
 * Service fee breakdown filled by Gson. Amounts such as base, total, surcharges, derate and
 * reward_punish arrive as strings, and each getter parses its own field with Float.valueOf. The
 * mode, settlement mode and payer codes map to enums. Parsing is direct, so a getter throws when
 * its field is absent or not a number.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.CommissionMode;
import com.dormelor.courier.enumeration.PaidByType;
import com.dormelor.courier.enumeration.SettlementMode;

public class ServiceFeeInfo {

    @SerializedName("mode")
    private Integer commissionMode;

    @SerializedName("settlement_mode")
    private Integer settlementMode;

    /**
     * The amount strings stay private and are read only through the float getters.
     */
    @SerializedName("base")
    private String base;

    @SerializedName("total")
    private String total;

    @SerializedName("paid_by")
    private Integer paidBy;

    @SerializedName("surcharge_amount")
    private String surchargeAmount;

    @SerializedName("surcharge_distance")
    private String surchargeDistance;

    @SerializedName("surcharge_night")
    private String surchargeNight;

    @SerializedName("surcharge_evening")
    private String surchargeEvening;

    @SerializedName("surcharge_errand")
    private String surchargeErrand;

    @SerializedName("surcharge_agent")
    private String surchargeAgent;

    @SerializedName("derate")
    private String derate;

    @SerializedName("reward_punish")
    private String rewardPunish;

    public CommissionMode getCommissionMode() {
        return CommissionMode.getEnum(this.commissionMode);
    }

    public SettlementMode getSettlementMode() {
        return SettlementMode.getEnum(this.settlementMode);
    }

    /**
     * Requires base to be present and numeric. Float.valueOf throws NullPointerException on null
     * and NumberFormatException on text such as an empty string; "12.50" returns 12.5f.
     */
    public float getBase() {
        return (Float.valueOf(this.base));
    }

    public float getTotal() {
        return (Float.valueOf(this.total));
    }

    /**
     * Maps the paid_by code, which is null when the key is missing, through PaidByType.getEnum.
     */
    public PaidByType getPaidByType() {
        return PaidByType.getEnum(this.paidBy);
    }

    /**
     * Each surcharge getter below, like getDerate and getRewardPunish, parses with the same
     * Float.valueOf rule as getBase.
     */
    public float getSurchargeAgent() {
        return (Float.valueOf(this.surchargeAgent));
    }

    public float getSurchargeAmount() {
        return (Float.valueOf(this.surchargeAmount));
    }

    public float getSurchargeDistance() {
        return (Float.valueOf(this.surchargeDistance));
    }

    public float getSurchargeErrand() {
        return (Float.valueOf(this.surchargeErrand));
    }

    public float getSurchargeEvening() {
        return (Float.valueOf(this.surchargeEvening));
    }

    public float getSurchargeNight() {
        return (Float.valueOf(this.surchargeNight));
    }

    public float getDerate() {
        return (Float.valueOf(this.derate));
    }

    public float getRewardPunish() {
        return (Float.valueOf(this.rewardPunish));
    }

}
