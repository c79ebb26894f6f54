/*
 * Parses the header every response shares and turns its error code into an AppError. The static
 * block snapshots each AppError's built-in message once, at class load; getError then matches
 * err_code against each constant's code, choosing between that stored text and the server's
 * err_msg, and falls back to ERROR_DEFAULT for unknown codes.
 */
package com.minotor.wenjuanwrap.network.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.network.AppError;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * 数据报文头部信息
 */

public class ResponseData implements Serializable {

    /**
     * Gson leaves this 0 when err_code is missing, which isError treats as success.
     */
    @SerializedName("err_code")
    private int mError;

    @SerializedName("status")
    private int mStatus;

    @SerializedName("err_msg")
    private String err_msg;

    @SerializedName("status_code")
    private int mStatusCode;

    //解析失败的原始数据
    private String origin_json;

    // Built-in message of each AppError, captured before any server message is applied.
    private static final Map<AppError, String> DEFAULT_MSGS = new EnumMap<>(AppError.class);

    static {
        for (AppError e : AppError.values()) {
            DEFAULT_MSGS.put(e, e.getMsg());
        }
    }



    public int getStatus() {
        return mStatus;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 优先为固定值错误信息
     *
     * @return 转化后的错误代码
     */

    public AppError getError() {
        AppError[] values = AppError.values();
        for (AppError value : values) {
            if (mError == value.getCode()) {
                //无固定提示信息或错误码为11027时，使用服务端返回的提示信息
                if (TextUtils.isEmpty(DEFAULT_MSGS.get(value)) || mError == AppError.ACCOUNT_BAN.getCode()) {
                    return value.setMsg(err_msg);
                }
                return value;
            }
        }
        // For a code no AppError carries, a non-empty err_msg such as "x" comes back on
        // ERROR_DEFAULT; with an empty err_msg it gets the snapshot default text.
        if (!TextUtils.isEmpty(err_msg)) {
            return AppError.ERROR_DEFAULT.setMsg(err_msg);
        }
        return AppError.ERROR_DEFAULT.setMsg(DEFAULT_MSGS.get(AppError.ERROR_DEFAULT));
    }

    public boolean isError() {
        return mError > 0;
    }


    public void setmError(int mError) {
        this.mError = mError;
    }

    public String getOrigin_json() {
        return origin_json;
    }

    public void setOrigin_json(String origin_json) {
        this.origin_json = origin_json;
    }

    /**
     * Returns the code as sent, even when getError maps it to ERROR_DEFAULT.
     */
    public int getRawErrorCode() {
        return mError;
    }
}
