/*
 * Caches the signed-in user's avatar as one image file under the image cache root, and keeps the
 * avatar URL in memory. Every file operation builds the same path through ImageCacheUtility, so
 * save, get and remove all act on that one file, while the URL lives only in this instance.
 */
package com.dormelor.courier.manager.image;

import android.graphics.Bitmap;

import com.dormelor.courier.utility.ImageCacheUtility;

/**
 * 图片缓存管理类
 */
public class ImageCacheManager {
    /**
     * Starts as an empty string, not null; it is never persisted and removeAllCache does not clear
     * it.
     */
    private String mUserAvatarURL;

    private static ImageCacheManager mInstance;
    /**
     * Fixed name, so every avatar operation shares a single file in the cache root.
     */
    private static final String userAvatarImageFileName = "user_avatar.jpg";

    public ImageCacheManager() {
        mUserAvatarURL = "";
    }

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /**
     * 获取头像文件全路径
     */
    private String getUserAvatarImageFileFullPath() {
        String fullPath = ImageCacheUtility.getImageFullPath(ImageCacheUtility.getImageCacheRootPath(), userAvatarImageFileName);
        return fullPath;
    }

    /**
     * 移除所有缓存
     */
    public void removeAllCache() {
        // Deletes only the avatar file; the in-memory avatar URL is left as it was.
        removeUserAvatar();
    }

    /**
     * 设置头像的URL
     */
    public void setUserAvatarURL(String userAvatarURL) {
        mUserAvatarURL = userAvatarURL;
    }

    /**
     * 获取头像的URL
     */
    public String getUserAvatarURL() {
        return mUserAvatarURL;
    }

    /**
     * 保存头像
     */
    public boolean saveUserAvatar(Bitmap headImage) {
        // A null bitmap returns false without touching the file; otherwise the result is whatever
        // ImageCacheUtility.saveBitmap reports for the fixed path.
        boolean result = false;
        if (headImage != null) {
            String imagePathname = getUserAvatarImageFileFullPath();
            result = ImageCacheUtility.saveBitmap(imagePathname, headImage);
        }
        return result;
    }

    /**
     * 获取用户头像
     * 获取当前登录用户的头像
     */
    public Bitmap getUserAvatar() {
        String imagePathname = getUserAvatarImageFileFullPath();
        return ImageCacheUtility.getBitmap(imagePathname);
    }

    /**
     * 移除头像缓存文件
     */
    public void removeUserAvatar() {
        String imagePathname = getUserAvatarImageFileFullPath();
        ImageCacheUtility.deleteBitmap(imagePathname);
    }
}
