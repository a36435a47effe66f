// Stand-in for the Aliyun OSS storage client: a bucket, known by its name.
package com.aliyun.mbaas.oss.storage;

public class OSSBucket {

    private final String mBucketName;

    public OSSBucket(String bucketName) {
        mBucketName = bucketName;
    }

    public String getBucketName() {
        return mBucketName;
    }
}
