package com.minotor.wenjuanwrap.models;

/**
 * Posted by the end-description list: edit or delete the condition at position.
 */
public class TestDescListMessageEvent {
    private Type type;
    private int position;

    public TestDescListMessageEvent(Type type, int position) {
        this.type = type;
        this.position = position;
    }

    public Type getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public enum Type {
        EDIT,
        DELETE
    }
}
