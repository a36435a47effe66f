/*
 * Kinds of money transactions, each with a sparse integer code grouped by tens. The groups are 1–3
 * for recharge and withdrawal, 11–14 for courier payments, 21–22 for referral awards, 31–33 for
 * monthly awards and 41 for BD commission. getEnum turns a code into a constant through an
 * explicit switch, and getValue returns the code. The overridden toString, reused by
 * getValueString, yields a Chinese display label instead of the constant name.
 */
package com.dormelor.courier.enumeration;

/**
 * 交易类型，取值如下
 * # 11 - 伙计应交款
 * # 12 - 伙计取件垫付款
 * # 13 - 伙计配送提成
 * # 14 - 伙计垫付货款的差价
 * # 21 - 推荐普通伙计-单笔奖励
 * # 22 - 推荐超级伙计-月奖励
 * # 31 - 星级月奖励
 * # 32 - 单量月奖励
 * # 33 - 超级伙计月补贴
 * # 41 - BD月佣金
 */
public enum DealType {
    NONE(0),
    RECHARGE(1),
    WITHDRAWS(2),
    BACK_WITHDRAW(3),
    PAY_COMPANY(11),
    RETURN_GOODS_FEE(12),
    DELIVERY_COMMISSION(13),
    RETURN_GOODS_PRICE_DIFF(14),
    REFER_PER_ORDER_AWARD(21),
    REFER_MONTH_AWARD(22),
    STAR_MONTH_AWARD(31),
    QUANTITY_MONTH_AWARD(32),
    MONTH_PREMIUM(33),
    BD_COMMISSION(41);

    private int mValue;

    /**
     * A switch is needed because the codes have gaps and cannot serve as array indexes. For
     * example, 22 returns REFER_MONTH_AWARD, while 4, 15 or 0 fall through to NONE.
     */
    public static DealType getEnum(int value) {
        DealType type = NONE;
        switch (value) {
            case 1:
                type = RECHARGE;
                break;
            case 2:
                type = WITHDRAWS;
                break;
            case 3:
                type = BACK_WITHDRAW;
                break;
            case 11:
                type = PAY_COMPANY;
                break;
            case 12:
                type = RETURN_GOODS_FEE;
                break;
            case 13:
                type = DELIVERY_COMMISSION;
                break;
            case 14:
                type = RETURN_GOODS_PRICE_DIFF;
                break;
            case 21:
                type = REFER_PER_ORDER_AWARD;
                break;
            case 22:
                type = REFER_MONTH_AWARD;
                break;
            case 31:
                type = STAR_MONTH_AWARD;
                break;
            case 32:
                type = QUANTITY_MONTH_AWARD;
                break;
            case 33:
                type = MONTH_PREMIUM;
                break;
            case 41:
                type = BD_COMMISSION;
                break;
        }
        return type;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns the Chinese label from toString, not the constant name; name() still gives the
     * identifier.
     */
    public String getValueString() {
        return toString();
    }

    private DealType(int value) {
        mValue = value;
    }

    @Override
    public String toString() {
        String result = "";
        switch (mValue) {
            case 1:
                result = "充值";
                break;
            case 2:
                result = "提现";
                break;
            case 3:
                result = "提现失败退款";
                break;
            case 11:
                result = "伙计应交款";
                break;
            case 12:
                result = "伙计取件垫付款";
                break;
            case 13:
                result = "伙计配送提成";
                break;
            case 14:
                result = "伙计垫付货款的差价";
                break;
            case 21:
                result = "推荐普通伙计-单笔奖励";
                break;
            case 22:
                result = "推荐超级伙计-月奖励";
                break;
            case 31:
                result = "星级月奖励";
                break;
            case 32:
                result = "单量月奖励";
                break;
            case 33:
                result = "超级伙计月补贴";
                break;
            case 41:
                result = "BD月佣金";
                break;
        }
        return result;
    }
}
