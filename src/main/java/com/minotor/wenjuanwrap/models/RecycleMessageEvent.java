package com.minotor.wenjuanwrap.models;

/**
 * Posted when the row at position of the recycle bin is acted on.
 */
public class RecycleMessageEvent {
    private int position;

    public RecycleMessageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
