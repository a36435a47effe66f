/*
 * Finds and maintains a folder for cached images, and saves, loads and deletes bitmaps in it.
 * getImageCacheRootPath() chooses external storage when it is mounted writable and the app's
 * internal files directory otherwise, then appends a "qusong" subfolder and creates it if it is
 * missing. Callers then join a file name to it with getImageFullPath() and pass the result to
 * saveBitmap(), getBitmap() or deleteBitmap().
 */
package com.dormelor.courier.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.log.ZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheUtility {

    /**
     * 检查外部存储是否可用于读写
     * @return true if can be readable and writeable
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false here but true
        // from isExternalStorageReadable().
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查外部存储是否可读
     * @return true if can be readable
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查外部存储是否可用
     * @return true if can be readable and writebale
     */
    public static boolean isExternalStorageAvailable() {
        return isExternalStorageWritable();
    }

    /**
     * 获取图片缓存根目录
     * @return Image cache root path
     */
    public static String getImageCacheRootPath() {

        String cachePath;
        if (isExternalStorageAvailable()) {
            cachePath = Environment.getExternalStorageDirectory().toString();
            ZLog.d("zzbTest image cache root path from external storage");
        } else {
            cachePath = MainApplication.getContext().getFilesDir().toString();
            ZLog.d("zzbTest image cache root path from internal storage");
        }

        // The subfolder is appended only to a non-empty path, so an empty path is returned
        // unchanged.
        cachePath = !StringUtility.isEmpty(cachePath) ? cachePath + "/qusong" : cachePath;

        ensureAvatarImagePathDir(cachePath);

        return cachePath;
    }

    /**
     * 确认头像图片目录是否存在,如不存在将创建
     * @param avatarImagePathDir
     */
    public static void ensureAvatarImagePathDir(String avatarImagePathDir) {
        File avatarPathDir = new File(avatarImagePathDir);

        if (!avatarPathDir.exists()) {
            // mkdirs() also creates any parent folders that are missing.
            avatarPathDir.mkdirs();
        }
    }

    /**
     * 获取图片的完整路径(即:路径+文件名)
     * @param imagePathDir 图片路径
     * @param imageFileName 图片名称
     */
    public static String getImageFullPath(String imagePathDir, String imageFileName) {
        // Joins the two parts with a single slash and does no checks; for example, "dir" and
        // "a.jpg" give "dir/a.jpg", and a folder with a trailing slash yields a double slash.
        return imagePathDir + "/" + imageFileName;
    }

    /**
     * 使用文件路径保存图片
     * @param fileFullPath 文件路径
     * @param bitmap 图片
     * @return true if save success
     */
    public static boolean saveBitmap(String fileFullPath, Bitmap bitmap) {

        boolean isSaveSuccess = true;

        if (!StringUtility.isEmpty(fileFullPath) && bitmap != null) {
            File file = new File(fileFullPath);
            FileOutputStream fileOutputStream = null;
            try {
                // createNewFile() returns false for a file that already exists, and the stream
                // then overwrites that file.
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                // Always saves as JPEG at quality 70, whatever the file name's extension, so
                // transparency is not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                isSaveSuccess = false;
            } finally {
                // Closing happens in finally, so the stream is released even when compressing
                // fails; an error on close also marks the save as failed.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSaveSuccess = false;
                    }
                }
            }

        } else {
            isSaveSuccess = false;
        }

        return isSaveSuccess;
    }

    /**
     * 从存储器中获取bitmap
     * @param fileFullPath file full path
     * @return Bitmap Bitmap
     */
    public static Bitmap getBitmap(String fileFullPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(fileFullPath, options);
        return bitmap;
    }

    /**
     * 使用文件路径删除图片
     * @param fileFullPath 文件路径
     * @return true if delete success
     */
    public static boolean deleteBitmap(String fileFullPath) {

        File file = new File(fileFullPath);
        boolean isDeleteSuccess = true;

        // A file that does not exist counts as deleted, so the method returns true for it.
        if (file != null && file.exists()) {
            isDeleteSuccess = file.delete();
        }

        return isDeleteSuccess;
    }
}
