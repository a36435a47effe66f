package com.dormelor.courier.utility;

/**
 * 文件操作
 */
public class FileUtility {

    /**
     * A file that does not exist counts as deleted.
     * @return true if delete success
     */
    public static boolean deleteFile(String fileFullPath) {
        return ImageCacheUtility.deleteBitmap(fileFullPath);
    }
}
