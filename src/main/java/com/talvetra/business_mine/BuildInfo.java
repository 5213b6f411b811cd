/*
 * Fixed build constants for this module: application id, release build type, an empty flavor, and
 * version code and name.
 */
package com.talvetra.business_mine;

/**
 * Build constants of this module.
 */
public final class BuildInfo {
  /**
   * Always false, because Boolean.parseBoolean(null) returns false.
   */
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.talvetra.business_mine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "3.0.5";
}
