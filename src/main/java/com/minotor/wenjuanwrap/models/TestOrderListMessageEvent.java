package com.minotor.wenjuanwrap.models;

/**
 * Posted to the score ranking screen: the share setting changed.
 */
public class TestOrderListMessageEvent {
    private Operation operation;

    public TestOrderListMessageEvent(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        REFRESH_SHARE
    }
}
