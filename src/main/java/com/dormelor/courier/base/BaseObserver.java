package com.dormelor.courier.base;

/**
 * Marker type of the observers NetworkTask keeps; they are notified as INetworkAPI.
 */
public interface BaseObserver {
}
