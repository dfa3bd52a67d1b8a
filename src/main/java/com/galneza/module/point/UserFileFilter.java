/*
 * Accepts only names ending in .html, whatever the directory, when listing saved pages.
 */
package com.galneza.module.point;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 用户中心的页面文件
 */
class UserFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return name.endsWith(".html");
  }
}
