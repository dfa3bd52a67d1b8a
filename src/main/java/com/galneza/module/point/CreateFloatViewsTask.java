/*
 * Runs on the main thread after FloatViewManager posts it on resume, and attaches the float view,
 * the hezi view and the red-bag view to the activity's decor view. Each view is added only when no
 * view with its id is already present. A newly created float view first takes the margins the
 * manager remembered, then the manager stores that view's own margin params, so the float view
 * keeps its position from one activity to the next.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galneza.utils.LogUtil;
import com.galneza.utils.ResourceUtil;

class CreateFloatViewsTask implements Runnable {
  final FloatViewManager manager;
  final Activity activity;

  CreateFloatViewsTask(FloatViewManager manager, Activity activity) {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public void run() {
    LogUtil.debug("createFloatViewIfNotHave----->1");
    // The lookups by id make repeated resumes of the same activity add nothing twice.
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatViewV2 floatView =
        container.findViewById(ResourceUtil.getId(activity, "sj_float_id"));
    if (floatView == null) {
      LogUtil.debug("createFloatViewIfNotHave----->2");
      manager.floatView = manager.addFloatView(activity);
      // On the very first creation floatMargin is null, so the view keeps its default position.
      if (manager.floatMargin != null) {
        manager.floatView.setMargin(manager.floatMargin.topMargin, manager.floatMargin.leftMargin);
      }
      manager.floatMargin = manager.floatView.getMarginParams();
    }

    // While heziHidden is set by hideHeziView, no hezi view is added back on resume.
    if (!manager.heziHidden) {
      FloatHeziView floatHeziView =
          container.findViewById(ResourceUtil.getId(activity, FloatViewManager.HEZI_ID_NAME));
      if (floatHeziView == null) {
        LogUtil.debug("createFloatViewIfNotHave----->hezi");
        manager.heziView = manager.addHeziView(activity);
      }
    }

    FloatRedBagView view =
        container.findViewById(ResourceUtil.getId(activity, FloatViewManager.REDBAG_ID_NAME));
    if (view == null) {
      LogUtil.debug("createFloatViewIfNotHave----->redbag");
      manager.redBagView = manager.addRedBagView(activity);
    }
  }
}
