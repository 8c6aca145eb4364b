package com.lanrovik.yuqiaouser;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the app manifest; regenerate it instead of editing it.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lanrovik.yuqiaouser.permission.JPUSH_MESSAGE";
  }
}
