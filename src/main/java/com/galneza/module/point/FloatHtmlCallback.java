/*
 * Handles the answer to a page package download. A body goes to the manager to be saved
 * asynchronously, with no bundled file path. An empty body, logged with its HTTP code, or a
 * transport failure is only logged.
 */
package com.galneza.module.point;

import com.galneza.utils.LogUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FloatHtmlCallback implements Callback<ResponseBody> {
  final FloatViewManager manager;
  final String url;

  FloatHtmlCallback(FloatViewManager manager, String url) {
    this.manager = manager;
    this.url = url;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    if (response.body() != null) {
      manager.saveFloatFileAsync(url, response.body(), null);
    } else {
      LogUtil.info("getFloatHtmls failed: " + response.code());
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    LogUtil.error(t);
  }
}
