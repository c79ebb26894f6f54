package com.minotor.wenjuanwrap.utils;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;

/**
 * Reports a conversion (activation or registration) of the Douyin channel to the service, like
 * SougouEvent does for its channel.
 */
public class DouyinEvent {

  /**
   * Sends action with the cached android id (Api.postDouYinEvent2). callBack may be null.
   * Otherwise it gets true on success and false on error.
   */
  public static void onEvent(String action, CallBack callBack) {
    Api.postDouYinEvent2(MyApplication.getInstance(), action)
        .execute(new Response<ResponseData>(ResponseData.class) {
      @Override
      public void onSucceed(ResponseData result) {
        if (callBack != null) {
          callBack.onResult(true);
        }
      }

      @Override
      public void onError(AppError ex) {
        if (callBack != null) {
          callBack.onResult(false);
        }
      }
    });
  }

  public interface CallBack {
    void onResult(boolean success);
  }
}
