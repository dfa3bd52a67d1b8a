package com.galneza.user;

/**
 * 用户数据
 */
public class UserManager {

  private static final UserManager instance = new UserManager();
  private volatile String floatKey = "";

  public static UserManager getInstance() {
    return instance;
  }

  public String getFloatKey() {
    return floatKey;
  }

  public void setFloatKey(String floatKey) {
    this.floatKey = floatKey == null ? "" : floatKey;
  }
}
