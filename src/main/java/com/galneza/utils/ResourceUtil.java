/*
 * Looks up resource ids by name in the app's own package at run time; an unknown name gives 0.
 */
package com.galneza.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

  public static int getId(Context context, String name) {
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }

  public static int getDrawableId(Context context, String name) {
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }
}
