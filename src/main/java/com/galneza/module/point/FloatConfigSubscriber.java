/*
 * Receives the float config response for the request started in FloatViewManager.fetchFloatConfig
 * and hands every result to handleFloatResponse. Errors are only logged, and completion does
 * nothing. The crypto key and token are passed to the ResponseSubscriber base.
 */
package com.galneza.module.point;

import com.galneza.remote.bean.FloatConfigBean;
import com.galneza.remote.subscriber.ResponseSubscriber;
import com.galneza.remote.subscriber.response.ApiResponse;
import com.galneza.utils.LogUtil;

class FloatConfigSubscriber extends ResponseSubscriber<FloatConfigBean> {
  final FloatViewManager manager;

  FloatConfigSubscriber(FloatViewManager manager, String customCryptoKey, String encryptToken) {
    super(customCryptoKey, encryptToken);
    this.manager = manager;
  }

  @Override
  public void onCompleted() {}

  @Override
  public void onError(Throwable e) {
    LogUtil.error(e);
  }

  @Override
  public void onNext(ApiResponse<FloatConfigBean> response) {
    manager.handleFloatResponse(response);
  }
}
