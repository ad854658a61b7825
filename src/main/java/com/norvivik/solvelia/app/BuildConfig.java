package com.norvivik.solvelia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvelia.discount";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "youyi";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.6.0";
  public static final String APP_BASE_URL = "http://guide.api.vendor.example";
  public static final String DG_C_BASE_URL = "http://guide.api.vendor.example";
  public static final String BODYGUARD_APP_BASE_URL = "http://203.0.113.10:4405/bodyguardWs";
  public static final String BODYGUARD_NOTIFY_URL = "http://203.0.113.20:80/vendor_alipayAsyncNotify/order/alipay/getAlipayAsyncNotify";
  public static final String BODYGUARD_APP_VIDEO_INTRO_URL = "http://oss.aliyuncs.com/file-store/video/bodyguard.mp4";
  public static final String GAME_CENTER_BASE_URL = "http://game.api.vendor.example/vendorGame/game_center";
}
