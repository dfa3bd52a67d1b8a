/*
 * Runnable that passes one call to the manager's saveFloatFile with the URL, the response body and
 * an optional bundled file path, so the save can run on another thread.
 */
package com.galneza.module.point;

import okhttp3.ResponseBody;

class SaveFloatFileTask implements Runnable {
  final FloatViewManager manager;
  final String url;
  final ResponseBody body;
  final String sdkFilePath;

  SaveFloatFileTask(FloatViewManager manager, String url, ResponseBody body, String sdkFilePath) {
    this.manager = manager;
    this.url = url;
    this.body = body;
    this.sdkFilePath = sdkFilePath;
  }

  @Override
  public void run() {
    manager.saveFloatFile(url, body, sdkFilePath);
  }
}
