package com.teldanix.truecaller.phone.recorder.automaticrecorder;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.teldanix.truecaller.phone.recorder.automaticrecorder";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 199;
  public static final String VERSION_NAME = "199.0";
}
