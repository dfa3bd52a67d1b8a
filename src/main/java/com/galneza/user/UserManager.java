/*
 * Singleton that keeps the float page key as a UTF-8 text file under 49app on external storage.
 */
package com.galneza.user;

import android.os.Environment;

import com.galneza.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 用户数据，悬浮窗文件的key保存在49app目录下
 */
public class UserManager {

  private static final UserManager instance = new UserManager();

  public static UserManager getInstance() {
    return instance;
  }

  public String getFloatKey() {
    try {
      return new String(Files.readAllBytes(keyFile().toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      // A missing or unreadable file gives an empty string instead of an exception.
      return "";
    }
  }

  public void setFloatKey(String floatKey) {
    try {
      // Creates the 49app directory first so the first write can succeed; a failed write is only
      // logged.
      keyFile().getParentFile().mkdirs();
      Files.write(keyFile().toPath(), floatKey.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      LogUtil.error(e);
    }
  }

  private static File keyFile() {
    return new File(Environment.getExternalStorageDirectory(), "49app/.floatkey");
  }
}
