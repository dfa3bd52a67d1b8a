/*
 * Runs off the main thread and downloads both configured float images one after the other. It then
 * posts a refresh to the view so the new bitmaps are shown on the view's thread.
 */
package com.galneza.module.point;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galneza.remote.ApiClient;
import com.galneza.utils.LogUtil;

import okhttp3.ResponseBody;

/**
 * 在后台下载悬浮球图片，完成后刷新
 */
class FloatImageTask implements Runnable {
  final FloatViewV2 view;
  final String image;
  final String edgeImage;

  FloatImageTask(FloatViewV2 view, String image, String edgeImage) {
    this.view = view;
    this.image = image;
    this.edgeImage = edgeImage;
  }

  @Override
  public void run() {
    view.image = load(image);
    view.edgeImage = load(edgeImage);
    view.post(new FloatViewRefreshTask(view));
  }

  /**
   * Returns null for an empty address or on any failure (network, missing body, decode), and
   * setImage then uses the bundled drawable.
   */
  private static Bitmap load(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    try (ResponseBody body = ApiClient.getInstance().download(url).execute().body()) {
      return BitmapFactory.decodeStream(body.byteStream());
    } catch (Exception e) {
      LogUtil.error(e);
      return null;
    }
  }
}
