/*
 * Gson-mapped result of a QR-code payment query. Deal type, total fee and status are kept in wire
 * form in private fields, as integer codes and a string. Paired getters and setters convert them
 * to QRDealType, float and DealState, so values written here serialize under the same JSON keys.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.DealState;
import com.dormelor.courier.enumeration.QRDealType;

/**
 * 获取“扫码支付”结果查询接口返回数据
 */
public class FetchQRCodePayResultResponseData extends BaseResponseData {

    /**
     * ID
     */
    @SerializedName("id")
    public String id;

    /**
     * 订单ID
     */
    @SerializedName("order_id")
    public String orderID;

    /**
     * 扫码支付类型
     */
    @SerializedName("qr_deal_type")
    private Integer qrDealType;

    /**
     * 交易总金额
     */
    @SerializedName("total_fee")
    private String totalFee;

    /**
     * 状态
     */
    @SerializedName("status")
    private Integer status;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public Long createTime;

    /**
     * 结束时间
     */
    @SerializedName("finish_time")
    public Long finishTime;

    /**
     * 买家Email
     */
    @SerializedName("buyer_email")
    public String buyerEmail;

    /**
     * 买家ID
     */
    @SerializedName("buyer_id")
    public String buyerID;

    /**
     * A null argument throws NullPointerException before the field changes.
     */
    public void setQRDealType(QRDealType qrDealType) {

        this.qrDealType = qrDealType.getValue();
    }

    public QRDealType getQRDealType() {

        return QRDealType.getEnum(qrDealType);
    }

    public void setTotalFee(float totalFee) {

        this.totalFee = String.valueOf(totalFee);
    }

    /**
     * Parses on each call, e.g. "9.90" gives 9.9f. A missing total_fee throws
     * NullPointerException.
     */
    public float getTotalFee() {

        return Float.valueOf(totalFee);
    }

    /**
     * Reads the code mapped from the status key. DealState.getEnum decides what null or unknown
     * codes return.
     */
    public DealState getDealState() {

        return DealState.getEnum(status);
    }

    public void setDealState(DealState dealState) {

        this.status = dealState.getValue();
    }
}
