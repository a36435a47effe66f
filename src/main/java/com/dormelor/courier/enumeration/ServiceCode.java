/*
 * Service codes whose Gson wire names are the constant names themselves, each also carrying an
 * integer code 0–3.
 */
package com.dormelor.courier.enumeration;

import com.google.gson.annotations.SerializedName;

// 服务类型
public enum ServiceCode {
    @SerializedName("NONE") NONE(0),
    @SerializedName("XS") XS(1),
    @SerializedName("DG") DG(2),
    @SerializedName("PT") PT(3);        //市内跨区配送、市内配送、调拨

    private int mValue;

    public static ServiceCode getEnum(int value) {
        // Looks up by ordinal, which matches the code, so 2 returns DG; codes outside 0–3 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private ServiceCode(int value) {
        mValue = value;
    }

}
