package com.abc.agency.baseapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.abc.agency.baseapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bsmeet_student";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.abc.agency.baseapi";
  public static final String DB_NAME = "norletia";
}
