/*
 * Logs at debug level when the red bag blink animation starts and ends; repeats are ignored.
 */
package com.galneza.module.point;

import android.view.animation.Animation;

import com.galneza.utils.LogUtil;

/**
 * 红包闪烁动画的监听
 */
class RedBagAnimationListener implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
    LogUtil.debug("redBag blink start");
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    LogUtil.debug("redBag blink end");
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
