package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

/**
 * A number of levels a scale question can have, with its label.
 */
public class ScaleAmount implements showInWheelAdapter {
    private int amount;
    private String name;

    public ScaleAmount(int amount, String name) {
        this.amount = amount;
        this.name = name;
    }

    @Override
    public String getContent() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
