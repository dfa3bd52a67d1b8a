/*
 * Shows an icon pinned to the right edge, centred vertically in its parent. A click asks the
 * shared FloatViewManager to install the game box package. pause and resume only change
 * visibility, and release only clears the animation.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galneza.utils.ResourceUtil;

/**
 * 游戏盒子图标，点击安装游戏盒子
 */
public class FloatHeziView extends FrameLayout implements View.OnClickListener {

  public FloatHeziView(Activity activity) {
    super(activity);
    ImageView iconView = new ImageView(activity);
    iconView.setImageResource(ResourceUtil.getDrawableId(activity, "sj_image_hezi"));
    addView(iconView);
    setOnClickListener(this);
  }

  /**
   * Gravity is set here rather than in the constructor, because layout params exist only after the
   * view is added to a parent.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ((LayoutParams) getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
  }

  @Override
  public void onClick(View v) {
    FloatViewManager.getInstance().installGameBoxApk();
  }

  void pause() {
    setVisibility(GONE);
  }

  void resume() {
    setVisibility(VISIBLE);
  }

  void release() {
    clearAnimation();
  }
}
