/*
 * Process-wide singleton that owns three floating widgets (the float view, the hezi view and the
 * red-bag view) and the config and unzipped files behind them. initLifecycle must run first: it
 * starts the loader thread, creates the main-thread handler and registers FloatLifecycleCallbacks.
 * fetchFloatConfig feeds the result to applyFloatConfig without loading HTML. With loadHtml set,
 * applyFloatConfig calls loadFloatHtml, which records the expected key and starts a download.
 * saveFloatFile checks a downloaded zip or unzips a bundled one under userFloatDir and stores its
 * checksum in UserManager. The activity field is shared by all these paths and is replaced by the
 * latest resumed or configured activity.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galneza.component.PermissionActivity;
import com.galneza.component.UserActicity;
import com.galneza.config.AppConfig;
import com.galneza.module.FloatExcludedActivity;
import com.galneza.remote.ApiClient;
import com.galneza.remote.bean.FloatConfigBean;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.subscriber.ResponseSubscriber;
import com.galneza.remote.subscriber.response.ApiResponse;
import com.galneza.user.UserManager;
import com.galneza.utils.CryptoUtil;
import com.galneza.utils.LogUtil;
import com.galneza.utils.ResourceUtil;
import com.galneza.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class FloatViewManager {

  public static final String USER_CENTER_DIR = "usercenter";
  public static final String HIDDEN_DIR_PREFIX = ".";
  static final String HEZI_ID_NAME = "sj_floathezi_id";
  static final String REDBAG_ID_NAME = "sj_floatredbag_id";
  private static FloatViewManager instance;
  /**
   * These hold the views last created by CreateFloatViewsTask and are used by release(Context).
   * They can belong to an earlier activity, because the other methods look views up by id in the
   * given decor view.
   */
  FloatViewV2 floatView;
  FloatHeziView heziView;
  FloatRedBagView redBagView;
  /**
   * Margins of the current float view, carried into the next float view that gets created.
   */
  ViewGroup.MarginLayoutParams floatMargin;
  /**
   * Set by hideHeziView; while true, CreateFloatViewsTask does not add the hezi view back.
   */
  boolean heziHidden;
  /**
   * Written on the main thread and read by saveFloatFile and the other helpers, which can run on
   * executor threads.
   */
  volatile Activity activity;
  /**
   * Created in initLifecycle; handleActivityResumed posts to it, so initLifecycle must run before
   * any resume is handled.
   */
  private Handler handler;
  /**
   * Runs the SaveFloatFileTask jobs queued by saveFloatFileAsync, on two threads.
   */
  private ExecutorService executor = Executors.newFixedThreadPool(2);
  private FloatConfigBean floatConfig;
  /**
   * The activity passed to the last showRedBag; hideRedBag looks the red-bag view up in its decor
   * view.
   */
  private Activity redBagActivity;
  /**
   * Copied from AppConfig.boxConfig in applyFloatConfig; gates resuming the hezi view.
   */
  private boolean heziEnabled;
  /**
   * True once showRedBag has found and resumed the view, and false after hideRedBag pauses it.
   * resumeFloatViews resumes the red bag only while this is set.
   */
  private boolean redBagShown;
  /**
   * Expected checksum of the pending HTML download. It is set by loadFloatHtml before the download
   * starts and compared in verifyFileChecksum.
   */
  private volatile String floatHtmlKey;

  private FloatViewManager() {
  }

  /**
   * Returns the single shared manager, which is created on the first call.
   */
  public static FloatViewManager getInstance() {
    if (instance == null) {
      synchronized (FloatViewManager.class) {
        instance = new FloatViewManager();
      }
    }
    return instance;
  }

  /**
   * 处理获取悬浮窗配置的返回结果
   */
  void handleFloatResponse(ApiResponse<FloatConfigBean> response) {
    LogUtil.log(response);
    FloatConfigBean floatConfigBean = response.getData();
    // A response without data leaves the current config as it is; this path never loads HTML
    // because loadHtml is false.
    if (floatConfigBean != null) {
      applyFloatConfig(activity, floatConfigBean, false);
    }
  }

  /**
   * Activity恢复处理逻辑
   */
  void handleActivityResumed(Activity activity) {
    LogUtil.debug("onActivityResumed----->1");
    if (shouldShowFloat(activity)) {
      this.activity = activity;
      createFloatViewsLater(activity);
      LogUtil.debug("onActivityResumed----->2");
    }
    if (shouldShowFloat(activity)) {
      // The create task and this resume task go to the same main-thread handler in this order, so
      // the views exist in the decor view when resumeFloatViews looks them up.
      handler.post(() -> resumeFloatViews(activity));
      LogUtil.debug("onActivityResumed----->4");
    }
  }

  /**
   * 保存悬浮窗文件到本地
   */
  final void saveFloatFile(String url, ResponseBody body, String sdkFilePath) {
    // Takes either sdkFilePath (a bundled zip copied by loadFloatAssets) or a downloaded body with
    // its url. The bundled zip is unzipped into a reset directory without verification. A
    // downloaded file is stored, checked against floatHtmlKey, and unzipped only when it matches.
    String dirPath = userFloatDir(activity);
    LogUtil.info("dirpath=" + dirPath);

    if (!TextUtils.isEmpty(sdkFilePath)) {
      try {
        File file = new File(dirPath);
        StorageUtil.resetDir(file);
        StorageUtil.unzip(sdkFilePath, dirPath);
        //更新MD5
        String md5 = computeFileChecksum(sdkFilePath);
        // The stored key lets loadFloatAssets and loadFloatHtml skip work while unzipped files
        // exist.
        UserManager.getInstance().setFloatKey(md5);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      // The name is the last path segment, so ".../files/float.zip" gives "float.zip"; a url
      // without "/" is used whole because lastIndexOf returns -1.
      String fileName = url.substring(url.lastIndexOf("/") + 1);

      LogUtil.info("fileName=" + fileName);
      String filePath = StorageUtil.saveBody(fileName, body);
      //计算文件的MD5
      String md5 = computeFileChecksum(filePath);
      //验证文件的合法性
      if (verifyFileChecksum(filePath)) {
        //保存起来md5
        UserManager.getInstance().setFloatKey(md5);
        try {
          File file = new File(dirPath);
          StorageUtil.resetDir(file);

          StorageUtil.unzip(filePath, dirPath);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 将Assets里的文件拷贝出来，失败时返回null
   */
  private File copyAssetToStorage(String assetName) {
    // Copies assets/usercenter/<assetName> into a fixed folder on external storage in 1024-byte
    // chunks. On an IOException any partial file is deleted and null is returned; if opening the
    // asset fails, out is still null.
    File out = null;
    try {
      File extDir = new File(Environment.getExternalStorageDirectory(), "49app");
      extDir.mkdirs();

      InputStream is = activity.getAssets().open(USER_CENTER_DIR + File.separator + assetName);
      out = new File(extDir, assetName);
      // Both streams are closed whether or not the copy loop finishes.
      try (is; FileOutputStream fos = new FileOutputStream(out)) {
        byte[] byteBuffer = new byte[1024];
        int len = 0;
        while ((len = is.read(byteBuffer)) > 0) {
          fos.write(byteBuffer, 0, len);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (out != null) {
        out.delete();
        out = null;
      }
    }

    return out;
  }

  /**
   * A failure to start the loader thread is only logged, so initLifecycle still creates the
   * handler and registers the callbacks.
   */
  private void startLoader() {
    try {
      new FloatLoaderThread(this).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createFloatViewsLater(Activity activity) {
    handler.post(new CreateFloatViewsTask(this, activity));
  }

  /**
   * 悬浮窗文件的解压目录
   */
  String userFloatDir(Context ctx) {
    String userFloat = "user";
    try {
      userFloat = CryptoUtil.hash(ctx.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return Environment.getExternalStorageDirectory()
        + File.separator
        + "49app"
        + File.separator
        + HIDDEN_DIR_PREFIX
        + userFloat;
  }

  private boolean hasLocalUserFiles(Context ctx) {
    File file = new File(userFloatDir(ctx));

    // True only when the folder exists and at least one entry passes UserFileFilter.
    return file.exists() && file.list(new UserFileFilter()).length > 0;
  }

  /**
   * Uses the config images if a config has already been applied. The view gets the id that every
   * lookup uses, starts paused, and is added to the decor view at wrap size; resumeFloatViews
   * shows it later.
   */
  FloatViewV2 addFloatView(Activity activity) {
    FloatViewV2 floatView = new FloatViewV2(activity, false, false);
    if (floatConfig != null) {
      floatView.setImages(floatConfig.image, floatConfig.edgeImage);
    }
    floatView.setId(ResourceUtil.getId(activity, "sj_float_id"));
    floatView.pause();
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(floatView, lp);
    LogUtil.debug("addFloatView----->1");
    return floatView;
  }

  /**
   * Portrait looks for names starting with "portrait_1", and any other orientation for
   * "landscape_1". The first matching asset in usercenter wins; the result is null when nothing
   * matches or listing fails.
   */
  private String pickFloatAsset() {
    String namePre = "landscape_1";
    Configuration config = activity.getResources().getConfiguration();
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      namePre = "landscape_1";
    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      namePre = "portrait_1";
    }

    String[] names = this.listUserCenterAssets();
    if (names != null) {
      for (int i = 0; i < names.length; ++i) {
        LogUtil.debug("name=" + names[i]);
        if (names[i].startsWith(namePre)) {
          return names[i];
        }
      }

      return null;
    }
    return null;
  }


  /**
   * Hashes the file, appends a fixed suffix, takes the md5 and compares it with floatHtmlKey. The
   * result is false for an empty path, a missing file or a null key.
   */
  private boolean verifyFileChecksum(String filepath) {
    boolean verifyOk = false;
    if (!TextUtils.isEmpty(filepath)) {
      File file = new File(filepath);
      if (file.exists()) {
        String content = CryptoUtil.fileHash(file);
        LogUtil.info("file=" + content);
        String md5 =
            CryptoUtil.md5(content + "YOUR_CHECKSUM_SALT");

        String expectedKey = floatHtmlKey;
        LogUtil.info("md5=" + md5 + "------------expectedKey=" + expectedKey);
        verifyOk = expectedKey != null && expectedKey.equals(md5);
      }
    }
    return verifyOk;
  }

  FloatHeziView addHeziView(Activity activity) {
    FloatHeziView floatHeziView = new FloatHeziView(activity);
    floatHeziView.setId(ResourceUtil.getId(activity, HEZI_ID_NAME));
    floatHeziView.pause();
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();

    container.addView(floatHeziView, lp);
    LogUtil.debug("addFloatView----->hezi");
    return floatHeziView;
  }

  /**
   * Uses the same derivation as verifyFileChecksum, but returns an empty string when the file does
   * not exist.
   */
  private String computeFileChecksum(String filePath) {
    String md5 = "";
    File file = new File(filePath);
    if (file.exists()) {
      String content = CryptoUtil.fileHash(file);
      LogUtil.info("file=" + content);
      md5 = CryptoUtil.md5(content + "YOUR_CHECKSUM_SALT");
    }
    return md5;
  }

  /**
   * Returns null on IOException, which pickFloatAsset treats as no match.
   */
  private String[] listUserCenterAssets() {
    try {
      return activity.getAssets().list(USER_CENTER_DIR);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  final FloatRedBagView addRedBagView(Activity activity) {
    FloatRedBagView floatRedBagView = new FloatRedBagView(activity);
    floatRedBagView.setId(ResourceUtil.getId(activity, REDBAG_ID_NAME));
    floatRedBagView.pause();
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(floatRedBagView, lp);
    LogUtil.debug("addFloatView----->redBag");
    return floatRedBagView;
  }

  /**
   * 安装游戏盒子
   */
  void installGameBoxApk() {
    if (!StorageUtil.isAppInstalled(activity, "com.sijiu.gamebox") || !StorageUtil
        .isAppUsable(activity, "com.sijiu.gamebox")) {
      File downloadDir = StorageUtil.getDownloadDir();
      boolean success =
          StorageUtil
              .copyAsset(activity, "49gamebox.apk", downloadDir.getAbsolutePath() + "/49gamebox.apk");
      if (success) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setDataAndType(
              Uri.parse("file://" + downloadDir.getAbsolutePath() + "/49gamebox.apk"),
              "application/vnd.android.package-archive");
          activity.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 将浮标从根布局移除
   */
  final void removeFloatView(Activity activity) {
    // Pauses, releases and detaches the float view of this activity. It then calls hideHeziView
    // with the current heziHidden, which removes the hezi view but leaves the flag unchanged.
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatViewV2 floatView =
        container.findViewById(ResourceUtil.getId(activity, "sj_float_id"));
    if (floatView != null) {
      floatView.pause();
      floatView.release();
      container.removeView(floatView);
    }
    hideHeziView(activity, heziHidden);
  }

  /**
   * 打开已存在的浮窗
   */
  private void resumeFloatViews(Activity activity) {
    // Each view has its own gate. The float view needs a config whose isShowFloat is true, the
    // hezi view needs heziEnabled, and the red bag needs redBagShown. Views absent from this decor
    // view are skipped.
    if (activity == null) return;

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    if (floatConfig != null && floatConfig.isShowFloat()) {
      FloatViewV2 floatView =
          container.findViewById(ResourceUtil.getId(activity, "sj_float_id"));
      if (floatView != null) {
        floatView.resume();
      }
    }
    FloatHeziView floatHeziView =
        container.findViewById(ResourceUtil.getId(activity, HEZI_ID_NAME));
    if (floatHeziView != null && heziEnabled) {
      floatHeziView.resume();
    }
    FloatRedBagView redBagView =
        container.findViewById(ResourceUtil.getId(activity, REDBAG_ID_NAME));
    if (redBagView != null) {
      if (redBagShown) {
        redBagView.resume();
      }
    }
  }

  /**
   * 将已添加的浮窗暂停
   */
  final void pauseFloatViews(Activity activity) {
    // Pauses whichever of the three views this decor view contains, without the gates used on
    // resume.
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatViewV2 floatView =
        container.findViewById(ResourceUtil.getId(activity, "sj_float_id"));
    if (floatView != null) {
      floatView.pause();
    }

    FloatHeziView floatHeziView =
        container.findViewById(ResourceUtil.getId(activity, HEZI_ID_NAME));
    if (floatHeziView != null) {
      floatHeziView.pause();
    }
    FloatRedBagView floatRedBagView =
        container.findViewById(ResourceUtil.getId(activity, REDBAG_ID_NAME));
    if (floatRedBagView != null) {
      floatRedBagView.pause();
    }
  }

  /**
   * 是否需要显示浮标
   */
  final boolean shouldShowFloat(Activity activity) {
    // Returns false for FloatExcludedActivity and PermissionActivity instances and for three
    // activities matched by exact class name. The lifecycle callbacks leave those activities
    // untouched.
    String activityName = activity.getClass().getName();
    return !(activity instanceof FloatExcludedActivity
        || activity instanceof PermissionActivity
        || activityName.equals("com.sdk.mobile.manager.login.cucc.OauthActivity")
        || activityName.equals("com.cmic.sso.sdk.activity.LoginAuthActivity")
        || activityName
        .equals("com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity"));
  }

  /**
   * 显示红包
   */
  public void showRedBag(Activity activity) {
    // Remembers the activity for hideRedBag. redBagShown becomes true only if the view already
    // exists here, so a call before CreateFloatViewsTask has run shows nothing.
    if (activity == null) {
      return;
    }
    redBagActivity = activity;

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatRedBagView view =
        container.findViewById(ResourceUtil.getId(activity, REDBAG_ID_NAME));
    if (view != null) {
      view.resume();
      redBagShown = true;
    }
  }

  /**
   * 应用悬浮窗配置
   */
  public void applyFloatConfig(Activity activity, FloatConfigBean config, boolean loadHtml) {
    // The config is stored before anything else, so float views created later by addFloatView pick
    // up its images. A missing AppConfig.boxConfig turns heziEnabled off.
    this.activity = activity;
    floatConfig = config;

    applyFloatPosition(config);
    if (loadHtml) {
      loadFloatHtml(config.htmlUrl, config.htmlKey);
    }
    if (floatView != null) {
      floatView.setImages(config.image, config.edgeImage);
    }

    if (AppConfig.boxConfig == null) {
      heziEnabled = false;
    }else{
      heziEnabled = AppConfig.boxConfig.enabled;
    }
  }

  /**
   * 隐藏盒子图标
   */
  public void hideHeziView(Activity activity, boolean hide) {
    // The flag is recorded first, and any hezi view in this activity is then removed whatever the
    // value of hide. With hide false, the next resume adds a new one.
    heziHidden = hide;
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatHeziView floatHeziView =
        container.findViewById(ResourceUtil.getId(activity, HEZI_ID_NAME));
    if (floatHeziView != null) {
      floatHeziView.pause();
      floatHeziView.release();
      container.removeView(floatHeziView);
    }
  }

  /**
   * 监听Activity生命周期
   */
  public void initLifecycle(final Application application) {
    // Each call starts a new loader thread and registers another callback instance; the handler is
    // created only on the first call.
    startLoader();
    if (handler == null) {
      handler = new Handler(application.getMainLooper());
    }
    application.registerActivityLifecycleCallbacks(new FloatLifecycleCallbacks(this));
  }

  /**
   * 检查assets目录是否有悬浮窗文件，如果有则拷贝进SDCard
   */
  public void loadFloatAssets(Context ctx) {
    // A non-Activity context keeps the previous activity, which pickFloatAsset and
    // hasLocalUserFiles then use. The asset is copied before the skip check. Unzipping is queued
    // only when no key is stored or no local files exist.
    if (ctx instanceof Activity) {
      this.activity = (Activity) ctx;
    }
    String assetName = pickFloatAsset();
    if (!TextUtils.isEmpty(assetName)) {
      File file = copyAssetToStorage(assetName);
      if (!TextUtils.isEmpty(UserManager.getInstance().getFloatKey()) && hasLocalUserFiles(this.activity)) {
        //do nothing
      } else if (file != null) {
        LogUtil.info("--------------->getFloatAssets");
        saveFloatFileAsync(null, null, file.getAbsolutePath());
      }
    }
  }

  /**
   * 更新浮标图片
   */
  public void applyFloatPosition(FloatConfigBean config){
    // Only updates the float view's images from the config; no margins are changed.
    if (floatView != null) {
      floatView.setImages(config.image, config.edgeImage);
    }
  }
  /**
   * 请求悬浮窗配置
   */
  public void fetchFloatConfig(String domain) {
    // Builds the request params from the current activity and the app credentials.
    // FloatConfigSubscriber passes the reply to handleFloatResponse.
    HashMap params =
        RequestParamsBuilder.build(
            this.activity, domain, AppConfig.appId, AppConfig.appKey);

    ResponseSubscriber<FloatConfigBean> mSubscriber =
        new FloatConfigSubscriber(this, AppConfig.cryptoKey, AppConfig.EncryptToken);

    ApiClient.getInstance()
        .getFloatConfig(domain, String.valueOf(AppConfig.appId), AppConfig.cryptoKey, params)
        .subscribe(mSubscriber);
  }

  /**
   * 获取悬浮窗HTML文件
   */
  public void loadFloatHtml(String url, String newKey) {
    String localKey = UserManager.getInstance().getFloatKey();
    // The download is skipped only when the stored key equals newKey and unzipped files already
    // exist.
    if (localKey.equals(newKey) && hasLocalUserFiles(this.activity)) {
      // 和之前的md5 一样，并且文件已经存在的状况 不重新下载文件
      return;
    }

    LogUtil.info("--------------->getFloatHtmls");
    // Set before the download starts, so verifyFileChecksum compares the result of this download
    // against newKey.
    floatHtmlKey = newKey;
    ApiClient.getInstance().download(url).enqueue(new FloatHtmlCallback(this, url));
  }

  /**
   * 异步保存悬浮文件
   */
  public void saveFloatFileAsync(String url, ResponseBody body, String sdkFilePath) {
    // Runs the save on the two-thread executor instead of the caller's thread.
    executor.execute(new SaveFloatFileTask(this, url, body, sdkFilePath));
  }

  /**
   * 隐藏红包
   */
  public void hideRedBag() {
    // Acts only while a red bag is shown, and looks it up in redBagActivity; if the view is gone,
    // redBagShown stays true.
    if (redBagShown) {
      FrameLayout container = (FrameLayout) redBagActivity.getWindow().getDecorView();
      FloatRedBagView view =
          container.findViewById(ResourceUtil.getId(redBagActivity, REDBAG_ID_NAME));
      if (view != null) {
        view.pause();
        redBagShown = false;
      }
    }
  }

  /**
   * 释放悬浮窗资源
   */
  public void release(Context context) {
    // Releases the last-created views without detaching them and clears activity; the config,
    // flags and handler are kept.
    if (floatView != null) {
      floatView.release();
    }

    if (heziView != null) {
      heziView.release();
    }

    if (redBagView != null) {
      redBagView.release();
    }

    activity = null;
  }

  /**
   * 打开用户中心
   */
  public void openUserCenter(final String linkUrl) {
    // Uses the latest activity. NEW_TASK with EXCLUDE_FROM_RECENTS starts the user center in a
    // task that stays out of the recents list.
    Intent intent = UserActicity.getCreateIntent(activity, linkUrl);
    intent.setFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    );
    activity.startActivity(intent);
  }
}
