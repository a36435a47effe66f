// Stand-in for the Aliyun OSS storage client: upload progress and outcome, called on the upload's worker thread.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {

    void onSuccess(String objectKey);

    /**
     * @param byteCount bytes sent so far; equals totalSize only once the server took the object
     */
    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
