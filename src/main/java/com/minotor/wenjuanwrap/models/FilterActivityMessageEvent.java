package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;

/**
 * Posted to the report filter screen: a condition was added (with its data), or the row at position
 * was deleted or selected.
 */
public class FilterActivityMessageEvent {
    private OperationType type;
    private int position;
    private ReportFilterResponseData.ConditionData data;

    public FilterActivityMessageEvent(OperationType type) {
        this.type = type;
    }

    public FilterActivityMessageEvent(OperationType type, int position) {
        this.type = type;
        this.position = position;
    }

    public OperationType getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ReportFilterResponseData.ConditionData getData() {
        return data;
    }

    public void setData(ReportFilterResponseData.ConditionData data) {
        this.data = data;
    }

    public enum OperationType {
        ADD,
        DELETE,
        SELECT
    }
}
