package com.dormelor.courier.network.data.other;

/**
 * 订单详情中的配送员信息
 */
public class CourierInfo extends CourierBaseInfo {
}
