package com.minotor.wenjuanwrap.models;

/**
 * Posted when a payment has ended, with the message of the payment service.
 */
public class PayResult {
    private Status status;
    private String memo;

    public PayResult(Status status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    public Status getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    public enum Status {
        SUCCESS,
        FAIL,
        CANCEL
    }
}
