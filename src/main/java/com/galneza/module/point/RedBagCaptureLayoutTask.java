/*
 * Copies the red-bag view's current layout params, as MarginLayoutParams, into its layoutParams
 * field so that RedBagApplyLayoutTask can reapply them.
 */
package com.galneza.module.point;

import android.view.ViewGroup;

class RedBagCaptureLayoutTask implements Runnable {
  final FloatRedBagView view;

  RedBagCaptureLayoutTask(FloatRedBagView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
  }
}
