/*
 * Moves the float view to the left edge at half its height field from the top, and keeps the
 * params in its layoutParams field; for example, height 120 gives topMargin 60.
 */
package com.galneza.module.point;

import android.view.ViewGroup;

class FloatViewCenterTask implements Runnable {
  final FloatViewV2 view;

  FloatViewCenterTask(FloatViewV2 view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    view.layoutParams.topMargin = view.height / 2;
    view.layoutParams.leftMargin = 0;
    view.setLayoutParams(view.layoutParams);
  }
}
