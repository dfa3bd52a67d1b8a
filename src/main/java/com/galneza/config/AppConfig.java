/*
 * Static SDK settings that the game assigns at start, as GameApp does with appId, appKey and
 * boxConfig.
 */
package com.galneza.config;

/**
 * 游戏设置的SDK参数
 */
public class AppConfig {

  public static int appId;
  public static String appKey;
  public static String cryptoKey;
  public static String EncryptToken;
  public static BoxConfig boxConfig;

  /**
   * 游戏盒子配置
   */
  public static class BoxConfig {
    public boolean enabled;
  }
}
