/*
 * Observer callback through which a request's message type, its ZError and its parsed response
 * data are delivered together.
 */
package com.dormelor.courier.network.helper;

import com.dormelor.courier.base.BaseObserver;
import com.dormelor.courier.network.data.response.BaseResponseData;

public interface INetworkAPI extends BaseObserver {
    void networkAPICallback(NetworkMessageType messageType, ZError error, BaseResponseData data);
}
