/*
 * An event naming an operation on the question list, carrying the operation type plus either a
 * position or a question id.
 */
package com.minotor.wenjuanwrap.models;

public class QuestionListMessageEvent {

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    private String qId;

    public enum OperationType {
        UPDATE, ADD, DELETE, SHOW_WARNING, RELEASE, SETTING_CHANGE, COPY_QUESTION, REFRESH, PAUSE_PROJECT
    }

    private int position;
    private OperationType type;

    public QuestionListMessageEvent(OperationType type, int position) {
        this.setPosition(position);
        this.setType(type);
    }

    /**
     * Constructors that take no position leave it at 0, which is also a real first position, so
     * receivers cannot tell an unset position from the first item by this field alone.
     */
    public QuestionListMessageEvent(OperationType type) {
        this.setType(type);
    }

    public QuestionListMessageEvent(OperationType type, String qId){
        this.setType(type);
        this.setqId(qId);
    }

    /**
     * Leaves type null, qId null and position 0 until the setters are called.
     */
    public QuestionListMessageEvent() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }
}
