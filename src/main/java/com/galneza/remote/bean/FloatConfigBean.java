/*
 * Float settings read by Gson: the page package address and key, two image addresses, and whether
 * the float is shown.
 */
package com.galneza.remote.bean;

/**
 * 悬浮窗配置
 */
public class FloatConfigBean {

  public String htmlUrl;
  public String htmlKey;
  public String image;
  public String edgeImage;
  public boolean showFloat;

  public boolean isShowFloat() {
    return showFloat;
  }
}
