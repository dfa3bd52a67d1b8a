/*
 * Acts on message code 100 only while needsSnap is set. It clears the flag so that later messages
 * do nothing, swaps in the left or right edge image, and aligns the logo to that side. It then
 * marks the view faded at 0.6 alpha and snaps it to the edge. All other codes only go to Handler's
 * default handling.
 */
package com.galneza.module.point;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

class FloatViewHandler extends Handler {
  final FloatViewV2 view;

  FloatViewHandler(FloatViewV2 view) {
    this.view = view;
  }

  @Override
  public void handleMessage(Message message) {
    if (message.what == 100) {
      if (view.needsSnap) {
        view.needsSnap = false;
        if (view.onRight) {// 靠右时显示右侧图片
          view.setImage("sj_image_float_right");
          FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) view.logoView.getLayoutParams();
          logoParams.gravity = Gravity.RIGHT;
          view.logoView.setLayoutParams(logoParams);
        } else {
          view.setImage("sj_image_float_left");
          FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) view.logoView.getLayoutParams();
          logoParams.gravity = Gravity.LEFT;
          view.logoView.setLayoutParams(logoParams);
        }
        // FloatViewClickListener checks faded, so the next tap restores the logo instead of
        // opening a page.
        view.faded = true;
        view.setAlpha(0.6f);
        view.rootView.setAlpha(0.6f);
        view.rootView.invalidate();
        view.snapToEdge(view.onRight);
      }
    }
    super.handleMessage(message);
  }
}
