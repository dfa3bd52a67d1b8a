/*
 * MD5 helpers that return 32 lowercase hex digits for strings and for file contents.
 */
package com.galneza.utils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class CryptoUtil {

  /**
   * 字符串的MD5（32位小写）
   */
  public static String md5(String text) {
    return md5(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * 文件内容的MD5，读取失败时为空串
   */
  public static String fileHash(File file) {
    try {
      return md5(Files.readAllBytes(file.toPath()));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 包名的摘要，用作目录名
   */
  public static String hash(String text) {
    return md5(text);
  }

  private static String md5(byte[] data) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(data);
      // Reads the digest as a positive number and pads it to 32 digits so leading zero bytes
      // survive; for example, a first byte of 0x0a prints as 0a.
      return String.format("%032x", new BigInteger(1, digest));
    } catch (Exception e) {
      // MD5 support is required of every Java platform, so this only wraps an unexpected failure.
      throw new IllegalStateException(e);
    }
  }
}
