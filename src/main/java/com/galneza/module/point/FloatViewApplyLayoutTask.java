/*
 * Reapplies the view's stored layoutParams field as its layout params when run.
 */
package com.galneza.module.point;

class FloatViewApplyLayoutTask implements Runnable {
  final FloatViewV2 view;

  FloatViewApplyLayoutTask(FloatViewV2 view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.setLayoutParams(view.layoutParams);
  }
}
