package com.gallavo.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.gallavo.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "web";

  public static final int VERSION_CODE = 165;

  public static final String VERSION_NAME = "0.2.65";

  public static final String CHANNEL = "web";

  public static final boolean PLAY_BILLING = false;
}
