package com.minotor.wenjuanwrap.models;

/**
 * Posted when the folder at position is picked as move target.
 */
public class SelectFolderMessageEvent {
    private OperationType operationType;
    private int position;

    public SelectFolderMessageEvent(int position, OperationType operationType) {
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
