/*
 * Handles two message codes for the red-bag view. Code 0xc9 places it near the bottom right, makes
 * it visible, clears positioning and sends 200. Code 200 starts an endless blinking alpha
 * animation on its image. Every message, including code 100, also goes to Handler's default
 * handling.
 */
package com.galneza.module.point;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;

class RedBagHandler extends Handler {
  final FloatRedBagView view;

  RedBagHandler(FloatRedBagView view) {
    this.view = view;
  }

  @Override
  public void handleMessage(Message message) {
    if (message.what != 100) {
      if (message.what == 0xc9) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // For example, screenWidth 1080 and density 3 give 1080 - 108 - 114 = 858, and
        // screenHeight 1920 gives topMargin 1536. The checks below keep both values between 0 and
        // the screen size.
        view.leftMargin = view.screenWidth - (int) (view.screenWidth * 0.1) - (int) (dm.density * 38.0F);
        view.topMargin = (int) (view.screenHeight * 0.8);
        if (view.leftMargin < 0) {
          view.leftMargin = 0;
        }
        if (view.leftMargin > view.screenWidth) {
          view.leftMargin = view.screenWidth;
        }
        if (view.topMargin < 0) {
          view.topMargin = 0;
        }
        if (view.topMargin > view.screenHeight) {
          view.topMargin = view.screenHeight;
        }
        view.setMargin(view.topMargin, view.leftMargin);

        if (view.getVisibility() != View.VISIBLE) {
          view.setVisibility(View.VISIBLE);
        }
        view.imageView.invalidate();
        //显示红包
        view.positioning = false;

        sendEmptyMessage(200);
      } else if (message.what == 200) {//闪烁红包
        //使控件在透明度上变化
        AlphaAnimation an = new AlphaAnimation(1f, 0.4f);
        //设置动画时间
        an.setDuration(2000);
        // REVERSE with INFINITE fades from 1 to 0.4 over 2000 ms and back, repeating until the
        // animation is cleared.
        an.setRepeatMode(AlphaAnimation.REVERSE);
        an.setRepeatCount(AlphaAnimation.INFINITE);
        an.setAnimationListener(new RedBagAnimationListener());

        view.imageView.startAnimation(an);
      }
    }
    super.handleMessage(message);
  }
}
