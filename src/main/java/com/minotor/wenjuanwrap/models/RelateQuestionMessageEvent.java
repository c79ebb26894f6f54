/*
 * An event carrying an ADD, DELETE or SELECT operation and an optional index for related-question
 * changes; it has no setters.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;

public class RelateQuestionMessageEvent {
    public enum Operation {
        ADD, DELETE, SELECT
    }

    private Operation operation;
    private int index;

    private RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct;

    /**
     * Leaves index at 0, the same value a real first index would have.
     */
    public RelateQuestionMessageEvent (Operation operation) {
        this.operation = operation;
    }

    public RelateQuestionMessageEvent (Operation operation, int index) {
        this.operation = operation;
        this.index = index;
    }

    public Operation getOperation() {
        return operation;
    }

    public int getIndex() {
        return index;
    }

    public RandomOrderResponseData.OrderQuestionStruct getOrderQuestionStruct() {
        return orderQuestionStruct;
    }
}
