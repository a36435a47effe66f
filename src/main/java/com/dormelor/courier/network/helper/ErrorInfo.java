/*
 * Plain holder that pairs a numeric error code with its text description.
 */
package com.dormelor.courier.network.helper;

public class ErrorInfo {
    public int errorCode;
    public String errorDesc;
}
