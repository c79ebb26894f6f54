package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.QLibReponseData;

/**
 * Posted by the question library lists: a question was ticked, or its details asked for.
 */
public class QuestionSelectMessageEvent {
    private OperationType operationType;
    private QLibReponseData.Question data;

    public QuestionSelectMessageEvent(QLibReponseData.Question data, OperationType operationType) {
        this.data = data;
        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public QLibReponseData.Question getData() {
        return data;
    }

    public enum OperationType {
        CHOOSE,
        SHOW_DETAIL
    }
}
