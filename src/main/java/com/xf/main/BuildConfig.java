package com.xf.main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xfungames.cymud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xianfengcyfs";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "2.7";
}
