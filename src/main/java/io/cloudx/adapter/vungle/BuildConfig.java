package io.cloudx.adapter.vungle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.cloudx.adapter.vungle";
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_VERSION_NAME = "7.6.3.0";
  public static final int MINIMUM_SDK_VERSION_CODE = 4000000;
  public static final String MINIMUM_SDK_VERSION_NAME = "4.0.0";
  public static final String VUNGLE_SDK_VERSION_NAME = "7.6.3";
}
