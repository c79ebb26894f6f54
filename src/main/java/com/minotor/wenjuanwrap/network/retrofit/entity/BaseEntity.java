package com.minotor.wenjuanwrap.network.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.network.AppError;

/**
 * The service's answer envelope as the Retrofit calls read it, with the payload under "data".
 */
public class BaseEntity<T> {

    @SerializedName("err_code")
    private int errorCode;

    @SerializedName("err_msg")
    private String message;

    @SerializedName("data")
    private T data;

    public BaseEntity() {
    }

    /**
     * A local failure (no answer) with the message to show.
     */
    public BaseEntity(String message) {
        this.errorCode = AppError.ERROR_NETWORK.getCode();
        this.message = message;
    }

    /**
     * An answer without err_code (0). A local failure carries a negative code.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
