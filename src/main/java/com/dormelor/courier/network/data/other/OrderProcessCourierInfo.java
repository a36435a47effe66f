package com.dormelor.courier.network.data.other;

/**
 * 订单进度中的配送员信息
 */
public class OrderProcessCourierInfo extends CourierBaseInfo {
}
