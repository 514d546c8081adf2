package io.cloudx.adapter.digitalturbine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.cloudx.adapter.digitalturbine";
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_VERSION_NAME = "8.4.5.0";
  public static final int MINIMUM_SDK_VERSION_CODE = 4001001;
  public static final String MINIMUM_SDK_VERSION_NAME = "4.1.1";
  public static final String DIGITAL_TURBINE_SDK_VERSION_NAME = "8.4.5";
}
