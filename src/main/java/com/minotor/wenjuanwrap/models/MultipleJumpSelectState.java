/*
 * Outcome of validating a multiple-jump selection; each state pairs a numeric code with a fixed
 * message.
 */
package com.minotor.wenjuanwrap.models;

public enum MultipleJumpSelectState {
    /**
     * Both rejection states use negative codes (-1, -2), and the one accepting state uses a
     * positive code (1).
     */
    EMPTY_FROM(-1, "选项为空"),
    INVALID_DUPLICATE(-2, "勾选的选项已设置了跳题条件"),
    VALID(1, "合法");

    private int code;
    private String msg;

    MultipleJumpSelectState(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
