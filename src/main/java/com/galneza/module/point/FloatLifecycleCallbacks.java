/*
 * Registered by FloatViewManager.initLifecycle to follow every activity's lifecycle. Resume
 * delegates to handleActivityResumed, which adds and resumes the views. Pause pauses the views and
 * destroy removes the float and hezi views, but only for activities that shouldShowFloat accepts.
 * The other callbacks do nothing.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  final FloatViewManager manager;

  FloatLifecycleCallbacks(FloatViewManager manager) {
    this.manager = manager;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {
    manager.handleActivityResumed(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (manager.shouldShowFloat(activity)) {
      manager.pauseFloatViews(activity);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // removeFloatView also calls hideHeziView with the current heziHidden value, so the hide flag
    // survives the removal.
    if (manager.shouldShowFloat(activity)) {
      manager.removeFloatView(activity);
    }
  }
}
