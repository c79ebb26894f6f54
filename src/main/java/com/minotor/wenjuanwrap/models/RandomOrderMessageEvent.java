/*
 * An event naming which random-order operation happened and, for some operations, at which index;
 * it has no setters, so its values are fixed once constructed.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;

public class RandomOrderMessageEvent {
    public enum Operation {
        ADD, DELETE, CHOOSE_START, CHOOSE_END, COUNT_CHANGE
    }

    private Operation operation;
    private int index;

    private RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct;

    /**
     * Leaves index at 0, the same value a real first index would have.
     */
    public RandomOrderMessageEvent(Operation operation) {
        this.operation = operation;
    }

    public RandomOrderMessageEvent(Operation operation, int index) {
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
