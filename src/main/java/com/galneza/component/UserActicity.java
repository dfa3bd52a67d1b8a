/*
 * Shows the user center in the web view it inherits; getCreateIntent stores the address under the
 * linkUrl extra that page loads.
 */
package com.galneza.component;

import android.content.Context;
import android.content.Intent;

/**
 * 用户中心页面
 */
public class UserActicity extends WebViewActivity {

  public static Intent getCreateIntent(Context context, String linkUrl) {
    return new Intent(context, UserActicity.class).putExtra("linkUrl", linkUrl);
  }
}
