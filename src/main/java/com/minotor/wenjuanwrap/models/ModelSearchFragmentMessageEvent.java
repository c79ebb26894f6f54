/*
 * Mutable search request with no declared constructor, so keyword, operation and sceneType start
 * null and isAuto starts false until setters run.
 */
package com.minotor.wenjuanwrap.models;

public class ModelSearchFragmentMessageEvent {
    /**
     * Receivers branch on this value; it is null unless setOperation has been called.
     */
    public enum Operation {
        SEARCH,
        RESET_AND_SEARCH,
        RESET_SORT_TYPE
    }


    /**
     * Defaults to false; only setAuto changes it.
     */
    private boolean isAuto;
    private String keyword;
    private Operation operation;
    private String sceneType;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
