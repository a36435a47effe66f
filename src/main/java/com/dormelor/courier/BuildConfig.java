package com.dormelor.courier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dormelor.courier";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myRelease";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "1.4.2";
  public static final String ACCOUNT_TYPE = "com.dormelor.courier.account";
  public static final String AUTHORITY = "com.dormelor.courier.provider";
}
