package com.dormelor.courier.configure;

/**
 * Server and storage addresses. The base address is the system property "courier.server" (read at
 * each call, no trailing slash), by default the local server.
 */
public class StaticConfigure {

    /**
     * 运行环境，显示在版本号之后
     */
    public enum AppEnvironment {
        RELEASE
    }

    private static final String KEY_SERVER = "courier.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private static String getBase() {
        return System.getProperty(KEY_SERVER, DEFAULT_SERVER);
    }

    public static AppEnvironment getAppEnvironment() {
        return AppEnvironment.RELEASE;
    }

    /**
     * No trailing slash; requests go to getServerURL() + "/1/" + path.
     */
    public static String getServerURL() {
        return getBase();
    }

    public static String getOSSBucket() {
        return "courier";
    }

    /**
     * Objects are read at getOSSDownloadUrl() + "/" + objectKey.
     */
    public static String getOSSDownloadUrl() {
        return getBase() + "/oss";
    }

    public static String getExamOnlineUrl() {
        return getBase() + "/pages/exam";
    }

    public static String getAgreementUrl() {
        return getBase() + "/pages/agreement";
    }

    public static String getHelpUrl() {
        return getBase() + "/pages/help";
    }

}
