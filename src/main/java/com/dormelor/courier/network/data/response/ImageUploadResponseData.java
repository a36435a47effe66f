package com.dormelor.courier.network.data.response;

/**
 * 图片上传响应结果
 */
public class ImageUploadResponseData extends BaseResponseData{

    /**
     * 要上传的总字节数
     */
    public int totalSize;

    /**
     * 已经上传的字节数
     */
    public int byteCount;

    /**
     * 图片是否上传完成
     *
     * @return true 完成，false 未完成
     */
    public boolean isUploadFinished() {

        // True when both sizes are zero, and also when byteCount exceeds totalSize.
        return byteCount >= totalSize;
    }
}
