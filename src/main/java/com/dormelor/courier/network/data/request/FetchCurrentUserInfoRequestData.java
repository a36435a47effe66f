package com.dormelor.courier.network.data.request;

/**
 * 不需要任何参数
 */
public class FetchCurrentUserInfoRequestData extends BaseRequestData {
}
