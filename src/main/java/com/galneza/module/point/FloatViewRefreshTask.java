/*
 * Calls the float view's refresh when run, so the refresh can be posted for later.
 */
package com.galneza.module.point;

class FloatViewRefreshTask implements Runnable {
  final FloatViewV2 view;

  FloatViewRefreshTask(FloatViewV2 view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.refresh();
  }
}
