package com.dormelor.courier.utility;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * OSS资源名帮助类. The server stores the Base64 (NO_WRAP) of the object key as the resource id.
 */
public class OSSUtility {

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * OSS object key of a user's image, e.g. "courier/42/&lt;md5&gt;.jpg".
     */
    public static String getFormatImageName(long userID, String md5) {
        return "courier/" + userID + "/" + md5 + ".jpg";
    }

    /**
     * Null or empty input comes back as it is.
     */
    public static String encodeBase64(String str) {
        if (StringUtility.isEmpty(str)) {
            return str;
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null or empty input comes back as it is.
     */
    public static String decodeBase64(String str) {
        if (StringUtility.isEmpty(str)) {
            return str;
        }
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
