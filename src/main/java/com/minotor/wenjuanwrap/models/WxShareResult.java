package com.minotor.wenjuanwrap.models;

/**
 * Posted when a WeChat share has ended, with the error message on failure.
 */
public class WxShareResult {
    private Result result;
    private String msg;

    public WxShareResult(Result result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public Result getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public enum Result {
        SUCCESS,
        FAIL,
        CANCEL
    }
}
