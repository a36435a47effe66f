/*
 * Mutable area-code and number pair; both getters return the two parts joined with no separator.
 */
package com.dormelor.courier.data;

public class TelInfo {
    private String mAreaCode;
    private String mTelNumber;

    public TelInfo(String areaCode, String telNumber) {
        mAreaCode = areaCode;
        mTelNumber = telNumber;
    }

    public void setAreaCode(String areaCode) {
        mAreaCode = areaCode;
    }

    public void setTelNumber(String telNumber) {
        mTelNumber = telNumber;
    }

    public final String getTelContentForShow() {
        // String concatenation turns a null part into the text "null": an area code of null and a
        // number of 12345 give "null12345".
        return mAreaCode +  mTelNumber;
    }

    public final String getTelContent() {
        return mAreaCode + mTelNumber;
    }
}
