/*
 * When the red-bag view is tapped, opens WebViewActivity with a fixed page URL as the "linkUrl"
 * extra, unless clickDisabled is set. The context given at construction starts the activity.
 */
package com.galneza.module.point;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galneza.component.WebViewActivity;
import com.galneza.utils.LogUtil;

class RedBagClickListener implements View.OnClickListener {
  final FloatRedBagView view;
  final Context context;

  RedBagClickListener(FloatRedBagView view, Context context) {
    this.view = view;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    if (!view.clickDisabled) {
      LogUtil.log("OnClickListener");

      // 打开webview
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra("linkUrl", "http://promo.example/pay/getMoney.html");
      context.startActivity(intent);
    }
  }
}
