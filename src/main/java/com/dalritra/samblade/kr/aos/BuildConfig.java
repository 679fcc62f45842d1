package com.dalritra.samblade.kr.aos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
