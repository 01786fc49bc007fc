package com.soldelin.elvenar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldelin.elvenar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1313;
  public static final String VERSION_NAME = "1.239.1";
}
