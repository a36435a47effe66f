// Stand-in for the Aliyun OSS storage client: why an upload failed.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
