/*
 * Returns the device model and the Android release version string, read directly from
 * android.os.Build.
 */
package com.norvivik.solvelia.shop.utils;

import android.os.Build;

/**
 * 专门提供系统设备方面的工具类
 */
public class DeviceUtils {
  /**
   * 获取设备型号
   */
  public static String getDeviceModel() {
    return Build.MODEL;
  }

  /**
   * 获取Android操作系统版本
   */
  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }
}
