/*
 * Checks under Robolectric how FloatViewManager places its float ball, hezi icon and red bag views
 * into the activities the tests open. setUp rebuilds the manager and the static
 * AppConfig.boxConfig before every test, so a hidden icon or a disabled box from one test does not
 * leak into the next. The helpers drive the main looper by hand and send synthetic touches. The
 * tests then read views, margins, fade state and started intents through the shadow activity.
 */
package com.galneza.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galneza.component.UserActicity;
import com.galneza.component.WebViewActivity;
import com.galneza.config.AppConfig;
import com.galneza.module.FloatExcludedActivity;
import com.galneza.remote.bean.FloatConfigBean;
import com.galneza.utils.ResourceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

  FloatViewManager manager;

  public static class ExcludedActivity extends Activity implements FloatExcludedActivity {}

  @Before
  public void setUp() throws Exception {
    // The manager is a singleton held in the static field named here, so it is cleared by
    // reflection to make getInstance build a fresh one for each test.
    Field instance = FloatViewManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    manager = FloatViewManager.getInstance();
    // This is reset because disabledBoxKeepsTheIconHidden switches enabled off on the shared
    // static config.
    AppConfig.boxConfig = new AppConfig.BoxConfig();
    AppConfig.boxConfig.enabled = true;
    FloatConfigBean config = new FloatConfigBean();
    config.showFloat = true;
    manager.applyFloatConfig(null, config, false);
    // Lifecycle callbacks are registered on the application, and the tests rely on them to add
    // float views to every activity that open() creates.
    manager.initLifecycle((Application) RuntimeEnvironment.getApplication());
  }

  /**
   * Runs every task already queued on the main looper, so work that the manager or the views post
   * has finished before the test asserts anything.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static ActivityController<Activity> open() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    idle();
    return controller;
  }

  /**
   * Looks the id up by name at run time and searches the decor view; it gives null once a view has
   * been removed, which the tests use to check teardown.
   */
  static <T extends View> T find(Activity activity, String idName) {
    return activity.getWindow().getDecorView().findViewById(ResourceUtil.getId(activity, idName));
  }

  /**
   * Down time and event time are the same, and each event is followed by idle() so any handler it
   * posts has already run.
   */
  static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    idle();
  }

  /**
   * Every drag starts at (10, 10), so the distance moved is the target minus 10 on each axis.
   */
  static void drag(View view, float toX, float toY) {
    touch(view, MotionEvent.ACTION_DOWN, 10, 10);
    touch(view, MotionEvent.ACTION_MOVE, toX, toY);
    touch(view, MotionEvent.ACTION_UP, toX, toY);
  }

  /**
   * A down and an up at the same point with no move in between, which the tests expect to count as
   * a click rather than a drag.
   */
  static void tap(View view) {
    touch(view, MotionEvent.ACTION_DOWN, 10, 10);
    touch(view, MotionEvent.ACTION_UP, 10, 10);
  }

  /**
   * getNextStartedActivity takes the intent off the queue, so each call sees only activities
   * started since the previous call, and null means none.
   */
  static Intent started(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void floatViewsFollowTheActivities() {
    ActivityController<Activity> first = open();
    FloatViewV2 ball = find(first.get(), "sj_float_id");
    assertEquals(View.VISIBLE, ball.getVisibility());
    assertEquals(470 / 2, ball.getMarginParams().topMargin);
    assertEquals(View.VISIBLE, find(first.get(), "sj_floathezi_id").getVisibility());
    assertEquals(View.GONE, find(first.get(), "sj_floatredbag_id").getVisibility());

    // The drag moves the ball down by 100 (from y 10 to y 110), so the second activity's ball is
    // expected at the first ball's top margin of 235 plus 100.
    drag(ball, 60, 110);
    first.pause();
    assertEquals(View.GONE, ball.getVisibility());
    ActivityController<Activity> second = open();
    FloatViewV2 next = find(second.get(), "sj_float_id");
    assertEquals(View.VISIBLE, next.getVisibility());
    assertEquals(235 + 100, next.getMarginParams().topMargin);

    second.pause().stop().destroy();
    assertNull(find(second.get(), "sj_float_id"));
    assertNull(find(second.get(), "sj_floathezi_id"));
  }

  @Test
  public void excludedActivitiesGetNoFloatViews() {
    // Implementing the FloatExcludedActivity marker is the only thing that sets this activity
    // apart from the one that open() builds.
    Activity excluded = Robolectric.buildActivity(ExcludedActivity.class).setup().get();
    idle();
    assertNull(find(excluded, "sj_float_id"));
  }

  @Test
  public void dragSnapsFadesAndTapsOpenTheNoticePage() {
    Activity activity = open().get();
    FloatViewV2 ball = find(activity, "sj_float_id");
    drag(ball, 250, 300);
    // Dropping the ball at x 250 is expected to snap it to the right side rather than leave it
    // where it was released.
    assertTrue(ball.onRight);
    assertEquals(320 - 48, ball.getMarginParams().leftMargin);
    assertNull(started(activity));

    // Moves the looper clock forward by 4 seconds, so the fade that is posted with a delay gets to
    // run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertTrue(ball.faded);
    assertEquals(0.6f, ball.getAlpha(), 0.001);
    assertEquals(24, ball.logoView.getDrawable().getIntrinsicWidth());

    // The first tap on a faded ball only restores it, and only the second tap opens the notice
    // page.
    tap(ball);
    assertFalse(ball.faded);
    assertEquals(1f, ball.getAlpha(), 0.001);
    assertNull(started(activity));

    tap(ball);
    Intent intent = started(activity);
    assertEquals(UserActicity.class.getName(), intent.getComponent().getClassName());
    assertEquals("file://" + manager.userFloatDir(activity) + File.separator + "notice.html",
        intent.getStringExtra("linkUrl"));
  }

  @Test
  public void redBagShowsBlinksOpensThePromoAndHides() {
    Activity activity = open().get();
    FloatRedBagView redBag = find(activity, "sj_floatredbag_id");
    manager.showRedBag(activity);
    idle();
    assertEquals(View.VISIBLE, redBag.getVisibility());
    // Worked value: 470 * 0.8 = 376.0, cast to 376.
    assertEquals((int) (470 * 0.8), redBag.layoutParams.topMargin);
    assertNotNull(redBag.imageView.getAnimation());

    // A drag on the red bag must not count as a click, so nothing should be started until the tap
    // that follows.
    drag(redBag, 40, 40);
    assertNull(started(activity));
    tap(redBag);
    assertEquals(WebViewActivity.class.getName(), started(activity).getComponent().getClassName());

    manager.hideRedBag();
    assertEquals(View.GONE, redBag.getVisibility());
    assertNull(redBag.imageView.getAnimation());
  }

  @Test
  public void heziIconInstallsTheBoxAndStaysAwayOnceHidden() {
    ActivityController<Activity> first = open();
    FloatHeziView hezi = find(first.get(), "sj_floathezi_id");
    tap(hezi);
    Intent install = started(first.get());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue(new File(install.getData().getPath()).isFile());

    // Passing true is expected to keep the icon away: neither another activity's full lifecycle
    // nor a resume of this one brings it back.
    manager.hideHeziView(first.get(), true);
    assertNull(find(first.get(), "sj_floathezi_id"));
    open().pause().stop().destroy();
    first.pause().resume();
    idle();
    assertNull(find(first.get(), "sj_floathezi_id"));
  }

  @Test
  public void disabledBoxKeepsTheIconHidden() {
    AppConfig.boxConfig.enabled = false;
    manager.applyFloatConfig(null, new FloatConfigBean(), false);
    Activity activity = open().get();
    assertEquals(View.GONE, find(activity, "sj_float_id").getVisibility());
    assertEquals(View.GONE, find(activity, "sj_floathezi_id").getVisibility());
  }

  @Test
  public void releaseStopsTimersAndAnimations() {
    Activity activity = open().get();
    FloatViewV2 ball = find(activity, "sj_float_id");
    FloatRedBagView redBag = find(activity, "sj_floatredbag_id");
    manager.showRedBag(activity);
    idle();
    // After release, the 4-second idle below must not fade the ball, and the red bag's blink
    // animation must already be gone.
    manager.release(activity);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertFalse(ball.faded);
    assertNull(redBag.imageView.getAnimation());
  }
}
