package com.gallevo.bms;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
