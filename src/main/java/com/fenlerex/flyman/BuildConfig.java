package com.fenlerex.flyman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenlerex.flyman";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1334;
  public static final String VERSION_NAME = "1.3.34";
  public static final String BASE_URL = "https://home.service.example:9876/";
  public static final String BASE_IMG_URL = "http://img.service.example/";
  public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
  public static final String RONGIM_KEY = "YOUR_RONGIM_APP_KEY";
  public static final boolean LOG_DEBUG = true;
}
