/*
 * Builds the form fields sent with SDK requests, signed with the appKey.
 */
package com.galneza.remote.params;

import android.content.Context;

import com.galneza.utils.CryptoUtil;

import java.util.HashMap;

/**
 * 组装请求参数，用appKey签名
 */
public class RequestParamsBuilder {

  /**
   * sign = md5(appId + packageName + time + appKey)
   */
  public static HashMap<String, String> build(
      Context context, String domain, int appId, String appKey) {
    HashMap<String, String> params = new HashMap<>();
    params.put("appId", String.valueOf(appId));
    params.put("packageName", context.getPackageName());
    // Time in whole seconds; for example, 1700000000123 ms becomes 1700000000.
    params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
    // Signs the exact strings stored in the map, in the order appId, packageName, time, appKey.
    params.put("sign", CryptoUtil.md5(
        params.get("appId") + params.get("packageName") + params.get("time") + appKey));
    return params;
  }
}
