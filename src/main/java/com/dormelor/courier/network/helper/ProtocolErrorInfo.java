package com.dormelor.courier.network.helper;

/**
 * Holds a primary and a sub ErrorInfo; the constructor creates both, so neither starts null.
 */
public class ProtocolErrorInfo {
    public ProtocolErrorInfo() {
        primaryError = new ErrorInfo();
        subError = new ErrorInfo();
    }

    public ErrorInfo primaryError;
    public ErrorInfo subError;
}
