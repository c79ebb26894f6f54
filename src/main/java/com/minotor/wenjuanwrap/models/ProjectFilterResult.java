/*
 * Mutable, serializable set of four project filter choices, each starting at its default. reset
 * restores all four. isFiltered reports whether any differs from its default, so the two stay
 * consistent only if new fields are added to both.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

public class ProjectFilterResult implements Serializable {
    private final String DEFAULT_SCENE = "all";
    /**
     * Status default is an int while the other three defaults are strings, so status is compared
     * with != and the rest with equals.
     */
    private final int DEFAULT_STATUS = 101;
    private final String DEFAULT_CREATOR = "all";
    private final String DEFAULT_TIME = "update_time";

    private String sortByScene = DEFAULT_SCENE;
    private int sortByStatus = DEFAULT_STATUS;
    private String sortByCreator = DEFAULT_CREATOR;
    private String sortByTime = DEFAULT_TIME;

    public ProjectFilterResult() {
    }

    public String getSortByScene() {
        return sortByScene;
    }

    public void setSortByScene(String sortByScene) {
        this.sortByScene = sortByScene;
    }

    public int getSortByStatus() {
        return sortByStatus;
    }

    public void setSortByStatus(int sortByStatus) {
        this.sortByStatus = sortByStatus;
    }

    public String getSortByCreator() {
        return sortByCreator;
    }

    public void setSortByCreator(String sortByCreator) {
        this.sortByCreator = sortByCreator;
    }

    public String getSortByTime() {
        return sortByTime;
    }

    public void setSortByTime(String sortByTime) {
        this.sortByTime = sortByTime;
    }

    /**
     * After this call isFiltered returns false.
     */
    public void reset() {
        this.sortByScene = DEFAULT_SCENE;
        this.sortByStatus = DEFAULT_STATUS;
        this.sortByCreator = DEFAULT_CREATOR;
        this.sortByTime = DEFAULT_TIME;
    }

    public boolean isFiltered() {
        // Any one difference is enough: after setSortByStatus(5) with the rest untouched, the
        // second test is true and the method returns true. Each String field is dereferenced with
        // equals, so setting one to null makes this throw NullPointerException.
        return !sortByScene.equals(DEFAULT_SCENE) ||
                sortByStatus != DEFAULT_STATUS ||
                !sortByCreator.equals(DEFAULT_CREATOR) ||
                !sortByTime.equals(DEFAULT_TIME);
    }
}
