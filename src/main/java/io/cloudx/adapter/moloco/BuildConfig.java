package io.cloudx.adapter.moloco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.cloudx.adapter.moloco";
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_VERSION_NAME = "4.8.0.0";
  public static final int MINIMUM_SDK_VERSION_CODE = 4001000;
  public static final String MINIMUM_SDK_VERSION_NAME = "4.1.0";
  public static final String MOLOCO_SDK_VERSION_NAME = "4.8.0";
}
