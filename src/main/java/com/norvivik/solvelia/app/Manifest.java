package com.norvivik.solvelia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Carries the same prefix as BuildConfig.APPLICATION_ID.
     */
    public static final String JPUSH_MESSAGE = "com.solvelia.discount.permission.JPUSH_MESSAGE";
  }
}
