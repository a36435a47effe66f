/*
 * Error handed to INetworkAPI callbacks: a network-failure flag plus protocol error details, which
 * the constructor creates non-null.
 */
package com.dormelor.courier.network.helper;

public class ZError {
    public ZError() {
        isNetworkError = false;
        protocolErrorInfo = new ProtocolErrorInfo();
    }

    public boolean isNetworkError = false;
    public ProtocolErrorInfo protocolErrorInfo;
}
