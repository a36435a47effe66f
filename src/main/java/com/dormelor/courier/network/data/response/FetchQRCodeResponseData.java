package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 获取生成“扫码支付”二维码字符串返回数据
 */
public class FetchQRCodeResponseData extends BaseResponseData {

    /**
     * ID
     */
    @SerializedName("id")
    public String id;

    /**
     * 二维码数据
     */
    @SerializedName("qr_code")
    public String qrCode;

    /**
     * 二维码图片地址
     */
    @SerializedName("pic_url")
    public String picUrl;

    /**
     * 小图地址
     */
    @SerializedName("small_pic_url")
    public String smallPicUrl;

    /**
     * 正常大图地址
     */
    @SerializedName("big_pic_url")
    public String bigPicUrl;

}
