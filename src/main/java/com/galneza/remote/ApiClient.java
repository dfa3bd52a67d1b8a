/*
 * One shared Retrofit client for SDK calls. Each call passes its address through @Url, so the
 * fixed base URL matters only for relative addresses. The RxJava adapter subscribes on IO threads.
 * The float config result is then moved to the main looper, while download returns a plain Call
 * that the caller executes or enqueues. Gson reads the response bodies.
 */
package com.galneza.remote;

import android.os.Handler;
import android.os.Looper;

import com.galneza.remote.bean.FloatConfigBean;
import com.galneza.remote.subscriber.response.ApiResponse;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * SDK接口
 */
public class ApiClient {

  private static final ApiClient instance = new ApiClient();
  private final Api api =
      new Retrofit.Builder()
          .baseUrl("http://localhost/")
          .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
          .addConverterFactory(GsonConverterFactory.create())
          .build()
          .create(Api.class);

  public static ApiClient getInstance() {
    return instance;
  }

  /**
   * 向domain下的float/config提交参数，结果回到主线程
   */
  public Observable<ApiResponse<FloatConfigBean>> getFloatConfig(
      String domain, String appId, String cryptoKey, Map<String, String> params) {
    return api.floatConfig(HttpUrl.get(domain).resolve("float/config"), appId, params)
        .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
  }

  public Call<ResponseBody> download(String url) {
    return api.download(url);
  }

  interface Api {
    @FormUrlEncoded
    @POST
    Observable<ApiResponse<FloatConfigBean>> floatConfig(
        @Url HttpUrl url, @Header("appId") String appId, @FieldMap Map<String, String> params);

    @GET
    Call<ResponseBody> download(@Url String url);
  }
}
