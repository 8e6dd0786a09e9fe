package com.zenvorio.schedulenotification;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zenvorio.schedulenotification";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.1.15";
}
