/*
 * Sets up process-wide services once, when the app process starts. It stores the application
 * context in a static field so code without a Context can reach it. It then starts the image
 * loader, sets the OSS client to get each request signature from the server, restores the
 * signed-in user from local storage into UserManager, and starts push. The Baidu map SDK is not
 * set up here; initBaiduMap does that on first call, guarded by a static flag.
 */
package com.dormelor.courier.base;

import android.app.Application;
import android.content.Context;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.baidu.mapapi.SDKInitializer;
import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.enumeration.CourierCommissionSettlementMode;
import com.dormelor.courier.enumeration.ServiceType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.FetchOSSTokenRequestData;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.push.ZPushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: keeps the application context and sets up image loading, OSS, push and the
 * signed-in user before any screen runs.
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate before anything else. Before that, getContext returns null and initBaiduMap
     * would pass null to the SDK.
     */
    private static Context sContext;
    /**
     * Becomes true after the first initBaiduMap call, so later calls skip SDKInitializer.
     */
    private static boolean sIsBaiduMapInited = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initOSS passes it to OSSClient, and code run later reads it
        // through getContext.
        sContext = getApplicationContext();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initOSS();
        restoreUserInfo();
        ZPushManager.getInstance().initPushSDK();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 初始化百度地图SDK, once, before the first MapView is inflated.
     */
    public static void initBaiduMap() {
        if (!sIsBaiduMapInited) {
            SDKInitializer.initialize(sContext);
            sIsBaiduMapInited = true;
        }
    }

    /**
     * The SDK asks the token generator on its worker thread, so the synchronous token request is
     * fine there. The server's sign is the Authorization value.
     */
    private void initOSS() {
        OSSClient.setApplicationContext(sContext);
        // Object reads resolve under the server address plus /oss, as built by StaticConfigure.
        OSSClient.setGlobalDefaultHostId(StaticConfigure.getOSSDownloadUrl());
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // Each signing input from the SDK is copied field for field, so the server signs
                // the same method, MD5, content type, date, OSS headers and resource that the
                // request will carry.
                FetchOSSTokenRequestData requestData = new FetchOSSTokenRequestData();
                requestData.httpMethod = httpMethod;
                requestData.objMD5 = md5;
                requestData.objType = type;
                requestData.date = date;
                requestData.ossHeaders = ossHeaders;
                requestData.resource = resource;
                return NetworkTask.synFetchOSSToken(requestData).sign;
            }
        });
    }

    /**
     * 从本地数据恢复用户信息. The (value, false) setters leave local storage as it is; 0 means unset.
     */
    private void restoreUserInfo() {
        UserManager userManager = UserManager.getInstance();
        userManager.setUserID(LocalDataHelper.getUserID(), false);
        userManager.setUserPhone(LocalDataHelper.getUserPhone(), false);
        userManager.setUserBalance(LocalDataHelper.getUserBalance(), false);

        // getEnum returns null for a code it does not know, so in that case the current status is
        // kept rather than overwritten.
        WorkStatus workStatus = WorkStatus.getEnum(LocalDataHelper.getUserWorkStatus());
        if (workStatus != null) {
            userManager.setUserWorkStatus(workStatus, false);
        }

        // For example, a stored 2 becomes ServiceType.getEnum(2), while a stored 0 skips the
        // setter and UserManager keeps whatever it already holds.
        int serviceType = LocalDataHelper.getUserServiceType();
        if (0 != serviceType) {
            userManager.setUserServiceType(ServiceType.getEnum(serviceType), false);
        }

        int settlementMode = LocalDataHelper.getCourierCommissionSettlementMode();
        if (0 != settlementMode) {
            userManager.setCourierCommissionSettlementMode(CourierCommissionSettlementMode.getEnum(settlementMode), false);
        }

        // Unlike the enum fields, the AliPay info is passed on unchecked, whatever LocalDataHelper
        // returns.
        userManager.setLastAliPayInfo(LocalDataHelper.getLastAliPayInfo(), false);
    }
}
