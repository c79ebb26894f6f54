/*
 * Event carrying a tab index; the no-argument form keeps the field default of 0.
 */
package com.minotor.wenjuanwrap.models;

public class MyCollectionMessageEvent {
    /**
     * Initializer runs before either constructor body, so a plain new instance reports tab 0.
     */
    private int selectedTabIndex = 0;

    public MyCollectionMessageEvent() {
    }

    public MyCollectionMessageEvent(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }
}
