/*
 * Base commission data from JSON: a mode code plus base, total and subsidy amounts sent as
 * strings. The mode is converted through CommissionMode. Amounts are parsed to Float on read, with
 * an empty string giving null, and written back as String.valueOf of a float.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.CommissionMode;
import com.dormelor.courier.utility.StringUtility;

/**
 * 配送费信息类
 */
public class BaseCommissionInfo {
    /**
     * 配送费模式
     */
    @SerializedName( "mode" )
    private Integer commissionMode;

    /**
     * 底薪
     */
    @SerializedName( "base" )
    private String base;

    /**
     * 累加配送费
     */
    @SerializedName( "total" )
    private String total;

    /**
     * 补贴
     */
	@SerializedName( "subsidy" )
    private String subsidy;

	/**
	 * Stores getValue() of the enum; getCommissionMode maps the code back on each read.
	 */
	public void setCommissionMode( CommissionMode commissionMode ) {
        this.commissionMode = commissionMode.getValue();
    }

    public CommissionMode getCommissionMode() {
        return CommissionMode.getEnum( commissionMode );
    }

    /**
     * For example, setBase(12.5f) stores "12.5", and getBase then returns 12.5f.
     */
    public void setBase( float base ) {
        this.base = String.valueOf( base );
    }

    public Float getBase() {
        return StringUtility.isEmpty( base ) ? null : Float.valueOf( base );
    }

    public void setTotal( float total ) {
        this.total = String.valueOf( total );
    }

    public Float getTotal() {
        return StringUtility.isEmpty( total ) ? null : Float.valueOf( total );
    }

    /**
     * subsidy has no setter, so it is filled only from JSON.
     */
    public Float getSubsidy() {
        return StringUtility.isEmpty( subsidy ) ? null : Float.valueOf( subsidy );
    }
}
