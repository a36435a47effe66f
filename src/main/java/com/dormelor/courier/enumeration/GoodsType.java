/*
 * Goods categories, each with a Gson wire name from "01" to "06", an integer code, a drawable for
 * display and a Chinese label from toString.
 */
package com.dormelor.courier.enumeration;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.R;

/**
 * 货物种类
 */
public enum GoodsType {
    NONE(0),
    @SerializedName("01") FLOWER(1),
    @SerializedName("02") CAKE(2),
    @SerializedName("03") FOOD(3),
    @SerializedName("04") RAW_FRESH(4),
    @SerializedName("05") NORMAL_PACKAGE(5),
    @SerializedName("06") LARGE_PACKAGE(6);

    private int mValue;
    /**
     * Indexed by code minus one, so entries must stay in code order from FLOWER to LARGE_PACKAGE.
     * RAW_FRESH and both package kinds share the normal drawable.
     */
    private int[] RESOURCE_IDS = new int[] { R.drawable.pic_order_type_flower,
                                             R.drawable.pic_order_type_cake,
                                             R.drawable.pic_order_type_food,
                                             R.drawable.pic_order_type_normal,
                                             R.drawable.pic_order_type_normal,
                                             R.drawable.pic_order_type_normal  };

    public static GoodsType getEnum(int value) {
        // The code equals the ordinal because NONE sits at 0, so 3 gives FOOD; codes outside 0–6
        // throw.
        return values()[value];
    }

    public int getValue() {
        return mValue;
    }

    public final int getResourceID() {
        // Valid only for codes 1–6. CAKE (2) reads index 1, while NONE would read index −1 and
        // throw.
        return RESOURCE_IDS[mValue - 1];
    }

    @Override
    public String toString() {
        // NONE has no case and returns null, so code displaying the label receives null for it.
        String str = null;
        switch (mValue) {
            case 1:
                str = "鲜花";
                break;
            case 2:
                str = "蛋糕";
                break;
            case 3:
                str = "食物";
                break;
            case 4:
                str = "生鲜";
                break;
            case 5:
                str = "普通包裹";
                break;
            case 6:
                str = "大件物品";
                break;
        }
        return str;
    }

    private GoodsType(int value) {
        mValue = value;
    }

}
