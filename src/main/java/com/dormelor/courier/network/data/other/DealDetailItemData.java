/*
 * One transaction entry from JSON. Deal type and money-flow direction are Integer codes exposed as
 * DealType and MoneyFlowType, and amount and balance are strings exposed as float. Setters store
 * getValue() or String.valueOf, and getters convert back on every call.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.DealType;
import com.dormelor.courier.enumeration.MoneyFlowType;

/**
 * 交易明细的每条数据类
 */
public class DealDetailItemData {
    /**
     * 明细ID
     */
    @SerializedName( "id" )
    public String id;

    /**
     * 交易类型
     */
    @SerializedName( "deal_type" )
    private Integer dealType;

    /**
     * 交易时间
     */
    @SerializedName( "deal_time" )
    public Long dealTime;

    /**
     * 备注
     */
    @SerializedName( "remark" )
    public String remark;

    /**
     * 金额
     */
    @SerializedName( "amount" )
    private String amount;

    /**
     * 余额
     */
    @SerializedName( "balance" )
    private String balance;

    /**
     * 金额流向：流入or流出
     */
    @SerializedName( "money_flow" )
    public Integer moneyFlow;

    public void setDealType( DealType dealType ) {
        this.dealType = dealType.getValue();
    }

    public DealType getDealType() {
        return DealType.getEnum( dealType );
    }

    /**
     * Writes the public moneyFlow field, so direct writes to moneyFlow and this setter share one
     * value.
     */
    public void setMoneyFlowType( MoneyFlowType moneyFlowType ) {
        this.moneyFlow = moneyFlowType.getValue();
    }

    public MoneyFlowType getMoneyFlowType() {
        return MoneyFlowType.getEnum( moneyFlow );
    }

    public void setAmount( float amount ) {
        this.amount = String.valueOf( amount );
    }

    /**
     * Parses the stored string each call, so it must hold a number: "-15.5" gives -15.5f, while
     * null or empty text makes Float.valueOf throw.
     */
    public float getAmount() {
        return Float.valueOf( amount );
    }

    public void setBalance( float balance ) {
        this.balance = String.valueOf( balance );
    }

    /**
     * Balance follows the same parse rule as amount.
     */
    public float getBalance() {
        return Float.valueOf( balance );
    }


}
