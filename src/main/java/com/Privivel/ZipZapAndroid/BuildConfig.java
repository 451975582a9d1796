package com.Privivel.ZipZapAndroid;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
