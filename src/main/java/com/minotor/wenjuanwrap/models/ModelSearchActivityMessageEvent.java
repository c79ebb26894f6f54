/*
 * Event carrying a single all-empty flag, fixed at construction and changeable through its setter.
 */
package com.minotor.wenjuanwrap.models;

public class ModelSearchActivityMessageEvent {
    private boolean allEmpty;

    public ModelSearchActivityMessageEvent(boolean allEmpty) {
        this.allEmpty = allEmpty;
    }

    public boolean isAllEmpty() {
        return allEmpty;
    }

    public void setAllEmpty(boolean allEmpty) {
        this.allEmpty = allEmpty;
    }
}
