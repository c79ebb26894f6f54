package com.minotor.wenjuanwrap.models;

/**
 * Posted by the jump-logic lists: the source or target at position was picked, or a rule deleted.
 */
public class JumpSelectMessageEvent {
    private OperationType operationType;
    private int position;

    public JumpSelectMessageEvent(int position, OperationType operationType) {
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
        FROM_SELECT,
        TARGET_SELECT,
        DELETE
    }
}
