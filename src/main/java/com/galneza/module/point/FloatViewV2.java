/*
 * Floating ball that can be dragged, snaps to the nearer side when released, and queues a delayed
 * handler message after FADE_DELAY ms of idleness. Its image comes from setImage. setImage prefers
 * bitmaps that FloatImageTask downloads into the volatile image fields, and otherwise uses bundled
 * drawables chosen by faded and onRight. Position lives in the parent's margin layout params, and
 * changes are applied through posted tasks. The centering task posted in the constructor is
 * cancelled once setMargin supplies a position.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galneza.utils.ResourceUtil;

import java.io.File;

/**
 * 悬浮球：可拖动，松手后贴边，闲置几秒后隐入边缘
 */
public class FloatViewV2 extends FrameLayout {

  /**
   * Idle time in milliseconds before the delayed handler message is delivered.
   */
  private static final int FADE_DELAY = 3000;
  ViewGroup.MarginLayoutParams layoutParams;
  int height;
  boolean clickLocked;
  boolean faded;
  boolean onRight;
  boolean needsSnap;
  Context context;
  ImageView logoView;
  FrameLayout rootView;
  /**
   * Written by the download thread and read on the main thread, hence volatile; null means the
   * bundled drawable is used.
   */
  volatile Bitmap image;
  volatile Bitmap edgeImage;
  private final FloatViewHandler handler = new FloatViewHandler(this);
  private final FloatViewCenterTask centerTask = new FloatViewCenterTask(this);
  private final int touchSlop;
  private float downX;
  private float downY;
  private int startLeft;
  private int startTop;

  public FloatViewV2(Activity activity, boolean onRight, boolean faded) {
    super(activity);
    context = activity;
    this.onRight = onRight;
    this.faded = faded;
    height = getResources().getDisplayMetrics().heightPixels;
    touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    rootView = new FrameLayout(activity);
    logoView = new ImageView(activity);
    rootView.addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(rootView);
    setOnClickListener(new FloatViewClickListener(this));
    refresh();
    post(centerTask);
  }

  /**
   * 打开用户中心的页面
   */
  static void openPage(Context context, String page) {
    // Builds a file URL into the user float directory; for example, page notice points at
    // notice.html in that directory.
    FloatViewManager manager = FloatViewManager.getInstance();
    manager.openUserCenter(
        "file://" + manager.userFloatDir(context) + File.separator + page + ".html");
  }

  /**
   * 设置配置的图片地址，为空时用内置图片
   */
  void setImages(String image, String edgeImage) {
    new Thread(new FloatImageTask(this, image, edgeImage)).start();
  }

  /**
   * 按名称显示图片，有配置图片时用配置的
   */
  void setImage(String name) {
    // Names ending in logo pick the main image and restore full opacity; any other name picks the
    // edge image and leaves alpha unchanged.
    boolean logo = name.endsWith("logo");
    Bitmap bitmap = logo ? image : edgeImage;
    if (bitmap != null) {
      logoView.setImageBitmap(bitmap);
    } else {
      logoView.setImageResource(ResourceUtil.getDrawableId(context, name));
    }
    if (logo) {
      setAlpha(1f);
      rootView.setAlpha(1f);
    }
  }

  void refresh() {
    // When not faded it shows the logo; when faded it shows the side image that matches onRight.
    setImage(!faded ? "sj_image_float_logo"
        : onRight ? "sj_image_float_right" : "sj_image_float_left");
  }

  void setMargin(int topMargin, int leftMargin) {
    // Cancels the pending centering so it cannot overwrite this explicit position.
    removeCallbacks(centerTask);
    layoutParams = getMarginParams();
    layoutParams.topMargin = topMargin;
    layoutParams.leftMargin = leftMargin;
    // The side is judged from the left margin alone; for example, with width 1080 a left margin of
    // 600 counts as right.
    onRight = leftMargin > getResources().getDisplayMetrics().widthPixels / 2;
    post(new FloatViewApplyLayoutTask(this));
  }

  ViewGroup.MarginLayoutParams getMarginParams() {
    return (ViewGroup.MarginLayoutParams) getLayoutParams();
  }

  /**
   * 贴到左边或右边
   */
  void snapToEdge(boolean right) {
    layoutParams = getMarginParams();
    // For the right edge, the left margin is screen width minus drawable width, for example 1080 -
    // 120 = 960; for the left edge it is 0.
    layoutParams.leftMargin = right
        ? getResources().getDisplayMetrics().widthPixels - logoView.getDrawable().getIntrinsicWidth()
        : 0;
    post(new FloatViewApplyLayoutTask(this));
  }

  void pause() {
    setVisibility(GONE);
    release();
  }

  void resume() {
    setVisibility(VISIBLE);
    scheduleFade();
  }

  void release() {
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float dx = event.getRawX() - downX;
    float dy = event.getRawY() - downY;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Cancels any pending idle message so the ball stays as it is while being touched.
        release();
        layoutParams = getMarginParams();
        downX = event.getRawX();
        downY = event.getRawY();
        startLeft = layoutParams.leftMargin;
        startTop = layoutParams.topMargin;
        clickLocked = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // The drag starts only once either offset passes the touch slop, and the flag stays set
        // until the next press.
        clickLocked |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
        if (clickLocked) {
          layoutParams.leftMargin = startLeft + (int) dx;
          layoutParams.topMargin = startTop + (int) dy;
          setLayoutParams(layoutParams);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (clickLocked) {
          // Uses the ball's centre; for example, left 500 plus half of width 120 gives 560, which
          // is more than 540, so the ball snaps right.
          onRight = layoutParams.leftMargin + getWidth() / 2
              > getResources().getDisplayMetrics().widthPixels / 2;
          snapToEdge(onRight);
        }
        // Every release, whether a drag or a tap, restarts the idle countdown.
        scheduleFade();
        break;
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  private void scheduleFade() {
    // Sets needsSnap before queuing message code 100 to arrive after FADE_DELAY.
    needsSnap = true;
    handler.sendEmptyMessageDelayed(100, FADE_DELAY);
  }
}
