/*
 * Persists login and courier settings as key-value pairs in one private SharedPreferences file
 * named by KEY_SHARED_PREFERENCES, through static save, remove and get methods for each value.
 * Every write takes a fresh editor and commits it synchronously on the calling thread. Getters
 * fall back to fixed defaults when a key is absent. Push tokens are stored under a key built from
 * the user id, so tokens of several users can sit side by side, while removeAll wipes every key in
 * the file at once.
 */
package com.dormelor.courier.manager.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.data.AliPayInfo;

/**
 * 本地数据管理(基于SharedPreferences)
 * 存储需要持久化的数据
 */
public class LocalDataHelper {
    /**
     * 存储在{@link android.content.SharedPreferences SharedPreferences}中的文件名
     */
    private static final String KEY_SHARED_PREFERENCES = "qs";

    /**
     * These strings are the names stored in the file, so renaming one leaves values saved under
     * the old name unreachable.
     */
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_USER_PHONE = "KEY_USER_PHONE";
    private static final String KEY_USER_BALANCE = "KEY_USER_BALANCE";
    private static final String KEY_USER_WORK_STATUS = "KEY_USER_WORK_STATUS"; // 车主工作状态
    private static final String KEY_USER_SERVICE_TYPE = "KEY_USER_SERVICE_TYPE"; //车主服务状态
    private static final String KEY_COURIER_COMMISSION_SETTLEMENT_MODE = "KEY_COURIER_COMMISSION_SETTLEMENT_MODE"; // 车主提成结算方式
    /**
     * Account and name are separate keys, but saveLastAliPayInfo and removeLastAliPayInfo always
     * write or remove them together in one commit.
     */
    private static final String KEY_LAST_ALIPAY_INFO_ACCOUNT = "KEY_LAST_ALIPAY_INFO_ACCOUNT";
    private static final String KEY_LAST_ALIPAY_INFO_NAME = "KEY_LAST_ALIPAY_INFO_NAME";
    private static final String KEY_CURRENT_VERSION_CODE = "KEY_CURRENT_VERSION_CODE";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * Only a prefix; the real key is built per user in getPushTokenKey.
     */
    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getSharedPreferences() {
        // Looked up by name on every call; Context.MODE_PRIVATE restricts the file to this app.
        SharedPreferences sharedPreferences = MainApplication.getContext().getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * 获取SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getSharedPreferencesEdit() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Each call returns a new editor, and puts only take effect when that same editor is
        // committed, so each method keeps one editor for all its changes.
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        return sharedPreferencesEdit;
    }

    /**
     * 移除所有保存的缓存数据
     */
    public static void removeAll() {
        // Clears every key in one commit, including the token, every user's push token and the
        // saved version code.
        getSharedPreferencesEdit().clear().commit();
    }

    /**
     * 保存{@link #KEY_USER_ID userid}
     * <li> 保存当前登录用户的id
     *
     * @param userID user id
     */
    public static void saveUserID(long userID) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putLong(KEY_USER_ID, userID);
        // commit writes synchronously and returns a success flag.
        editor.commit();
    }

    public static void removeUserID() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(KEY_USER_ID);
        editor.commit();
    }

    public static long getUserID() {
        // Returns 0 when no id is saved, so a stored id of 0 reads the same as no id.
        return getSharedPreferences().getLong(KEY_USER_ID, 0L);
    }

    /**
     * 保存{@link #KEY_USER_PHONE user phone}
     *
     * @param userPhone user phone
     */
    public static void saveUserPhone(String userPhone) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putString(KEY_USER_PHONE, userPhone);
        editor.commit();
    }

    public static void removeUserPhone() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_USER_PHONE);
        editor.commit();
    }

    public static String getUserPhone() {
        // null when no phone number is saved.
        return getSharedPreferences().getString(KEY_USER_PHONE, null);
    }

    /**
     * 保存{@link #KEY_USER_WORK_STATUS user work status}
     * <li> 保存当前车主的工作状态
     *
     * @param userWorkStatus user work status
     */
    public static void saveUserWorkStatus(int userWorkStatus) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putInt(KEY_USER_WORK_STATUS, userWorkStatus);
        editor.commit();
    }

    public static void removeUserWorkStatus() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_USER_WORK_STATUS);
        editor.commit();
    }

    public static int getUserWorkStatus() {
        // 0 when no status has been saved.
        return getSharedPreferences().getInt(KEY_USER_WORK_STATUS, 0);
    }

    /**
     * 保存{@link #KEY_COURIER_COMMISSION_SETTLEMENT_MODE }
     * <li> 保存当前车主提成结算方式
     *
     * @param commissionSettlementMode 车主提成结算方式
     */
    public static void saveCourierCommissionSettlementMode(int commissionSettlementMode) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putInt(KEY_COURIER_COMMISSION_SETTLEMENT_MODE, commissionSettlementMode);
        editor.commit();
    }

    public static void removeCourierCommissionSettlementMode() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_COURIER_COMMISSION_SETTLEMENT_MODE);
        editor.commit();
    }

    public static int getCourierCommissionSettlementMode() {
        // 0 when no settlement mode has been saved.
        return getSharedPreferences().getInt(KEY_COURIER_COMMISSION_SETTLEMENT_MODE, 0);
    }

    /**
     * 保存{@link #KEY_USER_SERVICE_TYPE user Service Type}
     * <li> 保存当前车主服务状态
     *
     * @param userServiceType user Service Type
     */
    public static void saveUserServiceType(int userServiceType) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putInt(KEY_USER_SERVICE_TYPE, userServiceType);
        editor.commit();
    }

    public static void removeUserServiceType() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_USER_SERVICE_TYPE);
        editor.commit();
    }

    public static int getUserServiceType() {
        // 0 when no service type has been saved.
        return getSharedPreferences().getInt(KEY_USER_SERVICE_TYPE, 0);
    }

    /**
     * 保存{@link #KEY_USER_BALANCE user balance}
     *
     * @param userBalance user balance
     */
    public static void saveUserBalance(float userBalance) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putFloat(KEY_USER_BALANCE, userBalance);
        editor.commit();
    }

    public static void removeUserBalance() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_USER_BALANCE);
        editor.commit();
    }

    public static float getUserBalance() {
        // 0f when no balance has been saved.
        return getSharedPreferences().getFloat(KEY_USER_BALANCE, 0f);
    }

    /**
     * 保存上次的支付宝信息
     *
     * @param aliPayInfo 支付宝信息
     */
    public static void saveLastAliPayInfo(AliPayInfo aliPayInfo) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        // aliPayInfo must be non-null since its fields are read directly; a null field removes
        // that key, as putString with a null value does.
        editor.putString(KEY_LAST_ALIPAY_INFO_ACCOUNT, aliPayInfo.account);
        editor.putString(KEY_LAST_ALIPAY_INFO_NAME, aliPayInfo.name);
        editor.commit();
    }

    /**
     * 移除上次的支付宝信息
     */
    public static void removeLastAliPayInfo() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_LAST_ALIPAY_INFO_ACCOUNT);
        editor.remove(KEY_LAST_ALIPAY_INFO_NAME);
        editor.commit();
    }

    /**
     * 获取上次的支付宝信息
     */
    public static AliPayInfo getLastAliPayInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Missing fields read as empty strings, so this always returns a new AliPayInfo and never
        // null; an unsaved state shows up as empty account and name.
        String account = sharedPreferences.getString(KEY_LAST_ALIPAY_INFO_ACCOUNT, "");
        String name = sharedPreferences.getString(KEY_LAST_ALIPAY_INFO_NAME, "");
        AliPayInfo aliPayInfo = new AliPayInfo(account, name);
        return aliPayInfo;
    }

    /**
     * 保存Token
     *
     * @param token 用户token
     */
    public static void saveToken(String token) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        // Passing null removes the key, the same effect as removeToken.
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public static void removeToken() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_TOKEN);
        editor.commit();
    }

    public static String getToken() {
        // null when no token has been saved.
        String token = getSharedPreferences().getString(KEY_TOKEN, null);
        return token;
    }

    /**
     * 保存推送的Token
     *
     * @param pushToken push token
     */
    public static void savePushToken(String pushToken, long userID) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        // Writes only this user's key, leaving tokens saved for other user ids untouched.
        editor.putString(getPushTokenKey(userID), pushToken);
        editor.commit();
    }

    public static void removePushToken(long userID) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(getPushTokenKey(userID));
        editor.commit();
    }

    public static String getPushToken(long userID) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // null when no push token was saved for this user id.
        String token = sharedPreferences.getString(getPushTokenKey(userID), null);
        return token;
    }

    /**
     * 获取要保存的PushToken所使用的局部key
     * <li> 按用户id分别保存对应的token
     *
     * @param userID 用户id
     */
    private static String getPushTokenKey(long userID) {
        // Prefix, underscore and the decimal id: userID 42 gives KEY_PUSH_TOKEN_42, and 0 gives
        // KEY_PUSH_TOKEN_0.
        String pushTokenKey = KEY_PUSH_TOKEN + "_" + userID;
        return pushTokenKey;
    }

    /**
     * 保存当前程序的版本号
     */
    public static void saveCurrentVersionCode(int currentVersionCode) {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.putInt(KEY_CURRENT_VERSION_CODE, currentVersionCode);
        editor.commit();
    }

    public static void removeCurrentVersionCode() {
        SharedPreferences.Editor editor = getSharedPreferencesEdit();
        editor.remove(KEY_CURRENT_VERSION_CODE);
        editor.commit();
    }

    public static int getCurrentVersionCode() {
        // 0 when no version code has been saved, including after removeAll.
        return getSharedPreferences().getInt(KEY_CURRENT_VERSION_CODE, 0);
    }
}
