/*
 * Summary outcome of an order measured against commission targets: one ongoing state and three
 * terminal ones, identified only by name and ordinal.
 */
package com.dormelor.courier.enumeration;

/**
 *
 * 订单状态
 *
 */
public enum OrderSummaryState {
    STATE_NONE,         // 非终止情况（处于进行中/尚未开始）
    STATE_UNREACH,      // 终止情况：未达标（即小于CommissionModel中设定的其中一个值）
    STATE_UNCOMPLETE,   // 终止情况：未完成（即大于等于CommissionModel中设定的其中一个值）
    STATE_COMPLETE;     // 终止情况：完成情况
}
