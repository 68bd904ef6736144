package com.pelvatro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvatro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlay";
  public static final int VERSION_CODE = 359;
  public static final String VERSION_NAME = "1.13.1";
  public static final String GIT_HASH = "bcd6fe2d9559ad782390093cce903bbbb3c0127f";
}
