package com.minotor.wenjuanwrap.models;

/**
 * Posted when the question at position is picked in the hide-number list.
 */
public class OptionalNumMessageEvent {
    private OperationType operationType;
    private int position;

    public OptionalNumMessageEvent(int position, OperationType operationType) {
        this.position = position;
        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public int getPosition() {
        return position;
    }

    public enum OperationType {
        SELECT
    }
}
