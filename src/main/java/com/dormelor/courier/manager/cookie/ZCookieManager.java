package com.dormelor.courier.manager.cookie;

import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.utility.StringUtility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Session cookie sent back to the server. Kept with LocalDataHelper's token so sign-in survives
 * a restart.
 */
public class ZCookieManager {

    private static ZCookieManager mInstance;

    /**
     * name -> value, in the order first received
     */
    private Map<String, String> mCookies;

    public static synchronized ZCookieManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZCookieManager();
        }
        return mInstance;
    }

    /**
     * The Cookie header value ("a=1; b=2"), or "" when there is none.
     */
    public synchronized String getCookie() {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : getCookies().entrySet()) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return cookie.toString();
    }

    /**
     * Takes one Set-Cookie header value. Only its name=value part is kept (attributes such as
     * Path or Expires are dropped); a later cookie of the same name replaces the earlier one.
     */
    public synchronized void setCookie(String setCookie) {
        if (StringUtility.isEmpty(setCookie)) {
            return;
        }
        String pair = setCookie.split(";", 2)[0].trim();
        int index = pair.indexOf('=');
        if (index <= 0) {
            return;
        }
        getCookies().put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
        LocalDataHelper.saveToken(getCookie());
    }

    /**
     * 清除cookie (退出登录)
     */
    public synchronized void removeCookie() {
        getCookies().clear();
        LocalDataHelper.removeToken();
    }

    /**
     * Loaded from the saved token on first use.
     */
    private Map<String, String> getCookies() {
        if (mCookies == null) {
            mCookies = new LinkedHashMap<>();
            String token = LocalDataHelper.getToken();
            if (!StringUtility.isEmpty(token)) {
                for (String pair : token.split(";")) {
                    int index = pair.indexOf('=');
                    if (index > 0) {
                        mCookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                    }
                }
            }
        }
        return mCookies;
    }
}
