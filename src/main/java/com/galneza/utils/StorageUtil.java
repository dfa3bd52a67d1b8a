/*
 * File and package helpers: clearing and recreating directories, unzipping archives, saving a
 * response body under 49app on external storage, and copying an asset. It also asks the package
 * manager whether an app is installed or enabled. Every copy goes through write, which streams
 * with an 8 KB buffer and overwrites the target.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

/**
 * 存储与应用查询工具
 */
public class StorageUtil {

  /**
   * 清空目录（不存在则创建）
   */
  public static void resetDir(File dir) throws IOException {
    // Deletes recursively first; if anything survives or creation fails, mkdirs returns false and
    // an IOException follows.
    delete(dir);
    if (!dir.mkdirs()) {
      throw new IOException("mkdirs failed: " + dir);
    }
  }

  /**
   * 解压zip到目录
   */
  public static void unzip(String zipPath, String dirPath) throws IOException {
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
      ZipEntry entry;
      while ((entry = zis.getNextEntry()) != null) {
        // Each entry name is joined to the target directory as given, and parent directories are
        // created before each file is written.
        File out = new File(dirPath, entry.getName());
        if (entry.isDirectory()) {
          out.mkdirs();
        } else {
          out.getParentFile().mkdirs();
          write(zis, out);
        }
      }
    }
  }

  /**
   * 保存下载内容到49app目录，返回文件路径
   */
  public static String saveBody(String fileName, ResponseBody body) {
    // The target is 49app/fileName under external storage; a failed copy is logged and the path is
    // still returned.
    File out = new File(new File(Environment.getExternalStorageDirectory(), "49app"), fileName);
    out.getParentFile().mkdirs();
    try (InputStream is = body.byteStream()) {
      write(is, out);
    } catch (IOException e) {
      LogUtil.error(e);
    }
    return out.getAbsolutePath();
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 应用是否已启用
   */
  public static boolean isAppUsable(Context context, String packageName) {
    try {
      // Gives false both for a disabled app and for one that is not installed.
      return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static File getDownloadDir() {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    // Makes sure the Downloads directory exists; the result of mkdirs is not checked.
    dir.mkdirs();
    return dir;
  }

  /**
   * 拷贝assets文件
   */
  public static boolean copyAsset(Context context, String assetName, String outPath) {
    try (InputStream is = context.getAssets().open(assetName)) {
      write(is, new File(outPath));
      return true;
    } catch (IOException e) {
      LogUtil.error(e);
      return false;
    }
  }

  private static void write(InputStream is, File out) throws IOException {
    try (OutputStream os = new FileOutputStream(out)) {
      byte[] buffer = new byte[8192];
      int len;
      // The loop ends when read reports end of stream with -1.
      while ((len = is.read(buffer)) > 0) {
        os.write(buffer, 0, len);
      }
    }
  }

  private static void delete(File file) {
    // listFiles is null for a plain file or a missing path, which ends the recursion; children are
    // deleted first so the directory delete can succeed.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    file.delete();
  }
}
