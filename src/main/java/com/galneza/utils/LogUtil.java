/*
 * Thin wrappers over android.util.Log with one tag; log accepts any object and prints null as the
 * text null.
 */
package com.galneza.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

  private static final String TAG = "galneza";

  public static void log(Object msg) {
    Log.v(TAG, String.valueOf(msg));
  }

  public static void debug(String msg) {
    Log.d(TAG, msg);
  }

  public static void info(String msg) {
    Log.i(TAG, msg);
  }

  public static void error(Throwable e) {
    Log.e(TAG, String.valueOf(e), e);
  }
}
