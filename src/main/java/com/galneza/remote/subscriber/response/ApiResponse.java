/*
 * Generic API envelope read by Gson; getData returns null when the answer carried no data.
 */
package com.galneza.remote.subscriber.response;

/**
 * 接口返回结果，出错时没有data
 */
public class ApiResponse<T> {

  public int code;
  public String msg;
  T data;

  public T getData() {
    return data;
  }

  @Override
  public String toString() {
    return "ApiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
  }
}
