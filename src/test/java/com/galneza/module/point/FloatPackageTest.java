/*
 * Robolectric checks of how FloatViewManager handles float config and page packages, against a
 * MockWebServer. Before each case the singleton is reset through reflection and given a fresh
 * activity; notice.html in the user float directory marks an unpacked package. The cases apply a
 * config and its image, and ignore an error answer. Others unpack a downloaded package once per
 * key, and reject a package whose key does not match. The last ones unpack the bundled asset at
 * start without later wiping pages, and open the user center.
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
import android.os.Environment;
import android.os.Looper;

import com.galneza.component.UserActicity;
import com.galneza.config.AppConfig;
import com.galneza.user.UserManager;
import com.galneza.utils.CryptoUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatPackageTest {

  static final File ZIP = new File("src/main/assets/usercenter/portrait_1.zip");
  @Rule public MockWebServer server = new MockWebServer();
  FloatViewManager manager;
  Activity activity;
  File notice;

  @Before
  public void setUp() throws Exception {
    // Clears the static instance field so getInstance builds a new manager and no state carries
    // over between cases.
    field("instance").set(null, null);
    manager = FloatViewManager.getInstance();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    manager.activity = activity;
    notice = new File(manager.userFloatDir(activity), "notice.html");
  }

  static Field field(String name) throws Exception {
    Field field = FloatViewManager.class.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  /**
   * Tries up to 100 times, idling the main looper and sleeping 50 ms each time, so about 5 seconds
   * at most. It returns without failing, and each caller asserts afterwards.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  /**
   * Shuts down the manager's executor and waits up to 5 seconds so queued saves finish before the
   * assertions; the executor cannot be reused after this.
   */
  void drainSaves() throws Exception {
    ExecutorService executor = (ExecutorService) field("executor").get(manager);
    executor.shutdown();
    executor.awaitTermination(5, TimeUnit.SECONDS);
  }

  /**
   * Expected key: the MD5 of the file's MD5 hex followed by a fixed suffix.
   */
  static String key(File zip) {
    return CryptoUtil.md5(CryptoUtil.fileHash(zip) + "YOUR_CHECKSUM_SALT");
  }

  @Test
  public void floatConfigFromTheApiIsApplied() throws Exception {
    manager.floatView = manager.addFloatView(activity);
    // The config points image at this server; edgeImage is absent, so it must stay null.
    server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"showFloat\":true,"
        + "\"image\":\"" + server.url("/logo.png") + "\"}}"));
    server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(
        Paths.get("src/main/res/drawable/sj_image_float_logo.png")))));
    AppConfig.appId = 7;
    // Because of the trailing slash, the config request lands at /api/float/config.
    manager.fetchFloatConfig(server.url("/api/").toString());
    waitFor(() -> manager.floatView.image != null);

    RecordedRequest request = server.takeRequest();
    assertEquals("/api/float/config", request.getPath());
    String body = request.getBody().readUtf8();
    assertTrue(body, body.contains("appId=7") && body.contains("sign="));
    assertNotNull(manager.floatView.image);
    assertNull(manager.floatView.edgeImage);
  }

  @Test
  public void errorAnswerAppliesNothing() throws Exception {
    server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"bad sign\"}"));
    manager.fetchFloatConfig(server.url("/").toString());
    // Runs the full wait of about 5 seconds, since the condition never ends it early.
    waitFor(() -> false);
    assertEquals(1, server.getRequestCount());
    assertNull(field("floatConfig").get(manager));
  }

  @Test
  public void downloadedPackageIsUnpackedOnceForItsKey() throws Exception {
    server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(ZIP.toPath()))));
    String url = server.url("/pages.zip").toString();
    manager.loadFloatHtml(url, key(ZIP));
    waitFor(notice::exists);
    assertTrue(notice.exists());
    assertEquals(key(ZIP), UserManager.getInstance().getFloatKey());

    // Loading again with the same key must not download again, so the request count stays at 1.
    manager.loadFloatHtml(url, key(ZIP));
    assertEquals(1, server.getRequestCount());
  }

  @Test
  public void wrongKeyUnpacksNothing() throws Exception {
    server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(ZIP.toPath()))));
    manager.loadFloatHtml(server.url("/pages.zip").toString(), "wrong");
    File saved = new File(Environment.getExternalStorageDirectory(), "49app/pages.zip");
    waitFor(saved::exists);
    // Draining saves first means the check that nothing was unpacked does not race the background
    // save.
    drainSaves();
    assertTrue(saved.exists());
    assertFalse(notice.getParentFile().exists());
    assertEquals("", UserManager.getInstance().getFloatKey());
  }

  @Test
  public void bundledPackageIsUnpackedAtStart() throws Exception {
    manager.initLifecycle((Application) RuntimeEnvironment.getApplication());
    waitFor(notice::exists);
    assertTrue(notice.exists());
    assertEquals(key(ZIP), UserManager.getInstance().getFloatKey());

    File page = new File(notice.getParentFile(), "page.html");
    // A file added after unpacking must survive a second load with the same key, which shows the
    // directory is not reset.
    assertTrue(page.createNewFile());
    manager.loadFloatAssets(activity);
    drainSaves();
    assertTrue(page.exists());
  }

  @Test
  public void userCenterOpensTheLink() {
    manager.openUserCenter("http://user.example/center");
    // The started intent must target UserActicity and carry the address unchanged in linkUrl.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(UserActicity.class.getName(), intent.getComponent().getClassName());
    assertEquals("http://user.example/center", intent.getStringExtra("linkUrl"));
  }
}
