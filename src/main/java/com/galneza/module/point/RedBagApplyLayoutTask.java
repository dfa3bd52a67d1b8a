/*
 * Reapplies the red-bag view's stored layoutParams, and does nothing while none have been
 * captured.
 */
package com.galneza.module.point;

class RedBagApplyLayoutTask implements Runnable {
  final FloatRedBagView view;

  RedBagApplyLayoutTask(FloatRedBagView view) {
    this.view = view;
  }

  @Override
  public void run() {
    if (view.layoutParams != null) {
      view.setLayoutParams(view.layoutParams);
    }
  }
}
