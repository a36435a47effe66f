// Stand-in for the Aliyun OSS storage client: signs a request; the answer is sent as its Authorization header.
package com.aliyun.mbaas.oss.model;

public interface TokenGenerator {

    /**
     * Called on the upload's worker thread, so it may block.
     */
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
