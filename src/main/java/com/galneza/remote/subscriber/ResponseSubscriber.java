/*
 * Base RxJava subscriber for API responses; it keeps the crypto key and token given at
 * construction for subclasses to use.
 */
package com.galneza.remote.subscriber;

import com.galneza.remote.subscriber.response.ApiResponse;

import rx.Subscriber;

/**
 * 接口结果的订阅者
 */
public abstract class ResponseSubscriber<T> extends Subscriber<ApiResponse<T>> {

  protected final String customCryptoKey;
  protected final String encryptToken;

  public ResponseSubscriber(String customCryptoKey, String encryptToken) {
    this.customCryptoKey = customCryptoKey;
    this.encryptToken = encryptToken;
  }
}
