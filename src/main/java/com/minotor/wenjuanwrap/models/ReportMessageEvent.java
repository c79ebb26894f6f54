package com.minotor.wenjuanwrap.models;

/**
 * Posted to the report screen: reload the charts, the share setting or the ranking.
 */
public class ReportMessageEvent {
    private Operation operation;

    public ReportMessageEvent(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        REFRESH_CHART,
        REFRESH_SHARE,
        REFRESH_RANK
    }
}
