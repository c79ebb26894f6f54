package com.minotor.wenjuanwrap.network;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.lang.reflect.Type;

/**
 * Typed callback of a ServerRequest. The answer is parsed into the type given to the constructor;
 * every method is called on the main looper (see AsyncTaskExecutor).
 */
public abstract class Response<T extends ResponseData> {

    private final Type mType;

    public Response(Type type) {
        mType = type;
    }

    Type getType() {
        return mType;
    }

    /**
     * An answer without a positive err_code.
     */
    public abstract void onSucceed(T data);

    /**
     * A failed request or an error answer. The default shows the error to the user.
     */
    public void onError(AppError error) {
        handleResponseError(error);
    }

    /**
     * An error answer that carries more than the envelope (status, status_code, err_code, err_msg),
     * e.g. a login answer with steal_data. The default treats it as a plain error.
     */
    public void onErrorWithData(T data) {
        onError(ServerRequest.errorOf(data));
    }

    /**
     * The default error handling: an expired or missing login asks the user to log in again, any
     * other error shows its message.
     */
    public static void handleResponseError(AppError error) {
        if (error == null) {
            return;
        }
        if (error == AppError.JWT_OUT_OF_TIME_ERR || error == AppError.JWT_MID_ERR
                || error == AppError.JWT_ANALYSIS_ERR || error == AppError.JWT_GET_ERR) {
            CommonUtils.toast("登录已过期，请重新登录");
            return;
        }
        String msg = error.getMsg();
        CommonUtils.toast(TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }
}
