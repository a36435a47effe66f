/*
 * Origin record with a company ID and name, filled by Gson. The origin type and commission
 * settlement mode arrive as Integer codes and are read as OriginType and
 * CourierCommissionSettlementMode.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.CourierCommissionSettlementMode;
import com.dormelor.courier.enumeration.OriginType;

public class OriginInfo {

    @SerializedName("type")
    private Integer type;

    @SerializedName("company_id")
    public Integer companyID;

    @SerializedName("company_name")
    public String companyName;

    /**
     * Public and boxed, so callers can read the raw code directly or through
     * getCourierCommissionSettlementMode; it is null when the key is absent.
     */
    @SerializedName("courier_commission_settlement_mode")
    public Integer courierCommissionSettlementMode;

    public OriginType getOriginType() {
        return OriginType.getEnum(this.type);
    }

    public CourierCommissionSettlementMode getCourierCommissionSettlementMode() {
        return CourierCommissionSettlementMode.getEnum(this.courierCommissionSettlementMode);
    }

}
