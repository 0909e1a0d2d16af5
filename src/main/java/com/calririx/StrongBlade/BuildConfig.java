package com.calririx.StrongBlade;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calririx.StrongBlade";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lowResGPlay";
  public static final int VERSION_CODE = 719140;
  public static final String VERSION_NAME = "3.9.6";
  // Field from product flavor: lowRes
  public static final String FLAVOR_resolution = "lowRes";
  // Field from product flavor: gPlay
  public static final String FLAVOR_store = "gPlay";
}
