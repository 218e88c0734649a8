package com.fenlerex.flyman;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name for JPush message broadcasts, built from the application id.
     */
    public static final String JPUSH_MESSAGE="com.fenlerex.flyman.permission.JPUSH_MESSAGE";
  }
}
