/*
 * Robolectric run of a sample game through the float module from start to end. GameApp fills
 * AppConfig and passes the application to FloatViewManager.initLifecycle. play opens a login
 * activity, starts fetchFloatConfig, and also requests the config itself, giving its page address
 * and key to loadFloatHtml. It then waits for the stored key to match, opens a game activity and
 * shows the red bag. It prints the visibility and position of three float views, draws the decor
 * view to a PNG, and lists the files under 49app.
 */
package com.galneza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galneza.config.AppConfig;
import com.galneza.module.point.FloatViewManager;
import com.galneza.remote.ApiClient;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.UserManager;
import com.galneza.utils.ResourceUtil;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 示例游戏，配合stubs/ApiStub.java运行（见README）：
 * Application启动悬浮窗模块，登录页请求悬浮窗配置，然后打开游戏页，
 * 打印游戏页显示的悬浮窗并保存截图。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameExample.GameApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {

  /**
   * The server address comes from the api.domain system property and is null if that is unset.
   */
  static final String DOMAIN = System.getProperty("api.domain");

  public static class GameApp extends Application {
    @Override
    public void onCreate() {
      super.onCreate();
      AppConfig.appId = 1001;
      AppConfig.appKey = "example-app-key";
      AppConfig.boxConfig = new AppConfig.BoxConfig();
      AppConfig.boxConfig.enabled = true;
      FloatViewManager.getInstance().initLifecycle(this);
    }
  }

  public static class LoginActivity extends Activity {}

  public static class GameActivity extends Activity {}

  /**
   * Each round runs pending main looper work and then sleeps 100 ms, which gives background
   * threads time to finish and post back.
   */
  static void idle(int times) throws InterruptedException {
    for (int i = 0; i < times; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
  }

  @Test
  public void play() throws Exception {
    FloatViewManager manager = FloatViewManager.getInstance();
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    manager.fetchFloatConfig(DOMAIN);
    String[] htmlKey = new String[1];
    // Requests the config directly so the test knows which key the package should be saved under.
    ApiClient.getInstance()
        .getFloatConfig(DOMAIN, "1001", null,
            RequestParamsBuilder.build(login, DOMAIN, 1001, AppConfig.appKey))
        .subscribe(response -> {
          htmlKey[0] = response.getData().htmlKey;
          manager.loadFloatHtml(response.getData().htmlUrl, htmlKey[0]);
        });
    // Waits up to 100 rounds, about 10 seconds plus looper work, until the saved key equals the
    // key from the response.
    for (int i = 0; i < 100 && !UserManager.getInstance().getFloatKey().equals(htmlKey[0]); i++) {
      idle(1);
    }

    Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    // Lets work posted by the new activity run before showRedBag.
    idle(1);
    manager.showRedBag(game);
    idle(10);
    View decor = game.getWindow().getDecorView();
    for (String id : new String[] {"sj_float_id", "sj_floathezi_id", "sj_floatredbag_id"}) {
      View view = decor.findViewById(ResourceUtil.getId(game, id));
      System.out.println(id + (view.getVisibility() == View.VISIBLE ? " shown at " : " hidden at ")
          + view.getLeft() + "," + view.getTop());
    }
    Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(screen));
    View ball = decor.findViewById(ResourceUtil.getId(game, "sj_float_id"));
    // Reads the pixel 24 px inside the ball's top-left corner and masks off alpha to print the RGB
    // colour.
    System.out.printf("ball colour: #%06x%n", screen.getPixel(ball.getLeft() + 24, ball.getTop() + 24) & 0xffffff);
    try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/game-screen.png");
    System.out.println("downloaded package key kept: "
        + UserManager.getInstance().getFloatKey().equals(htmlKey[0]));
    Files.walk(Environment.getExternalStorageDirectory().toPath().resolve("49app"))
        .forEach(path -> System.out.println("page package: " + path));
  }
}
