/*
 * Draggable red bag badge that tracks its own left and top margins and hands layout work to posted
 * tasks and a handler. The constructor records screen size and touch slop and posts a task that
 * captures the layout. resume sets positioning and sends a message to the handler; while
 * positioning is set, every touch is swallowed. A drag past the slop moves the margins and marks
 * the gesture as click-disabled.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galneza.utils.ResourceUtil;

/**
 * 红包：显示在右下方并闪烁，可拖动，点击打开领取页面
 */
public class FloatRedBagView extends FrameLayout {

  ImageView imageView;
  ViewGroup.MarginLayoutParams layoutParams;
  int leftMargin;
  int topMargin;
  int screenWidth;
  int screenHeight;
  /**
   * Set during a gesture once movement passes the touch slop; cleared on each new press.
   */
  boolean clickDisabled;
  /**
   * While true, onTouchEvent consumes every event without dragging; resume sets it.
   */
  boolean positioning;
  private final RedBagHandler handler = new RedBagHandler(this);
  private final int touchSlop;
  private float downX;
  private float downY;
  private int startLeft;
  private int startTop;

  public FloatRedBagView(Activity activity) {
    super(activity);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    imageView = new ImageView(activity);
    imageView.setImageResource(ResourceUtil.getDrawableId(activity, "sj_image_redbag"));
    addView(imageView);
    setOnClickListener(new RedBagClickListener(this, activity));
    post(new RedBagCaptureLayoutTask(this));
  }

  void setMargin(int topMargin, int leftMargin) {
    post(new RedBagMarginTask(this, topMargin, leftMargin));
  }

  void pause() {
    release();
    setVisibility(GONE);
  }

  /**
   * 定位到右下方，显示并闪烁
   */
  void resume() {
    positioning = true;
    handler.sendEmptyMessage(0xc9);
  }

  /**
   * Drops every pending handler message and stops the image animation; pause calls it before
   * hiding the view.
   */
  void release() {
    handler.removeCallbacksAndMessages(null);
    imageView.clearAnimation();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (positioning) {
      return true;
    }
    // Offsets from the last press point; on ACTION_DOWN they are computed but unused, and the
    // press point is then reset.
    float dx = event.getRawX() - downX;
    float dy = event.getRawY() - downY;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getRawX();
      downY = event.getRawY();
      startLeft = leftMargin;
      startTop = topMargin;
      clickDisabled = false;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE && layoutParams != null) {
      // Once either offset exceeds the slop, the flag stays set for the rest of the gesture. For
      // example, with a slop of 8, a 10 px sideways move starts the drag.
      clickDisabled |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
      if (clickDisabled) {
        // The new margin is the margin at press time plus the finger offset; for example, start
        // 500 with dx -120 gives 380.
        leftMargin = startLeft + (int) dx;
        topMargin = startTop + (int) dy;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        post(new RedBagApplyLayoutTask(this));
      }
    }
    return super.onTouchEvent(event);
  }
}
