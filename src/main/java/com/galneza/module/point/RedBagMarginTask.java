/*
 * Sets the red-bag view's top and left margins to the values captured when the task was created,
 * and keeps the params in its layoutParams field. A posted task therefore applies the values from
 * creation time, not from when it runs.
 */
package com.galneza.module.point;

import android.view.ViewGroup;

class RedBagMarginTask implements Runnable {
  final FloatRedBagView view;
  final int topMargin;
  final int leftMargin;

  RedBagMarginTask(FloatRedBagView view, int topMargin, int leftMargin) {
    this.view = view;
    this.topMargin = topMargin;
    this.leftMargin = leftMargin;
  }

  @Override
  public void run() {
    view.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    view.layoutParams.topMargin = topMargin;
    view.layoutParams.leftMargin = leftMargin;
    view.setLayoutParams(view.layoutParams);
  }
}
