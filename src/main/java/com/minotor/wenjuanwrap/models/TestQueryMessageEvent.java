package com.minotor.wenjuanwrap.models;

/**
 * Posted by the result-query list: reload it, or edit, share, stop or delete the query at position.
 */
public class TestQueryMessageEvent {
    private Type type;
    private int position;

    public TestQueryMessageEvent(Type type) {
        this.type = type;
    }

    public TestQueryMessageEvent(Type type, int position) {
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
        REFRESH,
        EDIT,
        SHARE,
        STOP,
        DELETE
    }
}
