/*
 * Asks for permission to write to external storage as soon as it is created, and closes itself
 * once any answer comes back.
 */
package com.galneza.component;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

/**
 * 申请存储权限，结果返回后关闭
 */
public class PermissionActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    // Finishes whatever the user chose; the request code and results are ignored.
    finish();
  }
}
