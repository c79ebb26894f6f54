/*
 * Picker row whose state and order are set by the picker code through setters. compareTo orders by
 * order alone, so sorting the picked photos puts them in pick order. Path and selectIndex are not
 * compared.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

/**
 * A photo in a picker. selectIndex is the number shown on a picked photo; order the pick order.
 */
public class PhotoBean implements Serializable, Comparable<PhotoBean> {
    private String path;
    private String selectIndex;
    /**
     * Null until setState is called.
     */
    private State state;
    private int order;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(String selectIndex) {
        this.selectIndex = selectIndex;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(PhotoBean other) {
        // Integer.compare avoids the overflow a subtraction could hit. For example, order 1
        // against 3 gives a negative result, so the first pick sorts first.
        return Integer.compare(order, other.order);
    }

    public enum State {
        SELECTABLE,
        SELECTED,
        DISABLE
    }
}
