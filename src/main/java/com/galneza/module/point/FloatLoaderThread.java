/*
 * Daemon thread that checks every 100 ms until the manager has an activity, then loads the bundled
 * float assets with it; any error is logged.
 */
package com.galneza.module.point;

import com.galneza.utils.LogUtil;

/**
 * 等游戏的第一个Activity出现后加载assets里的悬浮窗文件
 */
class FloatLoaderThread extends Thread {
  final FloatViewManager manager;

  FloatLoaderThread(FloatViewManager manager) {
    this.manager = manager;
    setDaemon(true);
  }

  @Override
  public void run() {
    try {
      while (manager.activity == null) {
        sleep(100);
      }
      manager.loadFloatAssets(manager.activity);
    } catch (Exception e) {
      LogUtil.error(e);
    }
  }
}
