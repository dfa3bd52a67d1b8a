/*
 * Handles taps on the float view, and ignores them while clickLocked is set. A faded view gets its
 * full logo back, snaps to its current edge and clears faded. An unfaded view opens the "notice"
 * page.
 */
package com.galneza.module.point;

import android.view.View;

import com.galneza.utils.LogUtil;

class FloatViewClickListener implements View.OnClickListener {
  final FloatViewV2 view;

  FloatViewClickListener(FloatViewV2 view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (!view.clickLocked) {
      if (view.faded) {
        view.setImage("sj_image_float_logo");
        view.snapToEdge(view.onRight);
        view.faded = false;
        LogUtil.debug("sj_image_float_logo helf");
      } else {
        FloatViewV2.openPage(view.context, "notice");
      }
    }
  }
}
