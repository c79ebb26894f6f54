/*
 * Sends a named app event (one of the ACTION_ constants) to the backend through
 * Api.postSougouEvent, along with device identifiers from DidUtil: the IMEI and ANDROID_ID as MD5
 * hashes, and the OAID and WebView user agent as they are. The optional callback receives true on
 * success and false on error.
 */
package com.minotor.wenjuanwrap.utils;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.models.SimpleDid;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;

public class SougouEvent {

  /**
   * The callback may be null, in which case the event is sent without any notice of the outcome.
   */
  public static void onEvent(String action, CallBack callBack) {
    SimpleDid simpleDid = DidUtil.getSimpleDid(MyApplication.getInstance());
    Api.postSougouEvent(MD5Util.getMD5String(simpleDid.getIMEI()), simpleDid.getOAID(), MD5Util.getMD5String(simpleDid.getANDROID_ID()), simpleDid.getWEBVIEW_UA(), action)
        .execute(new Response<ResponseData>(ResponseData.class) {
      @Override
      public void onSucceed(ResponseData result) {
        if(callBack != null){
          callBack.onResult(true);
        }
      }

      @Override
      public void onError(AppError ex) {
        if(callBack != null){
          callBack.onResult(false);
        }
      }
    });
  }


  public static final String ACTION_REGISTER = "register";
  public static final String ACTION_ACTIVATE = "activate";

  public interface CallBack{
    void onResult(boolean success);
  }
}
