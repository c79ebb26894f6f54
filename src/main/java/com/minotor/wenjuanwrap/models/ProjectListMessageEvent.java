/*
 * Event telling a project list what to do: an operation, plus a position and a changed project for
 * operations that need them. Which extra fields are filled depends on the constructor and setters
 * the sender uses.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;

public class ProjectListMessageEvent {
    public enum Operation {
        REFRESH_LIST,
        CREATE_FOLDER,
        MOVE_SUCCESS,
        REFRESH_ITEM,
        REFRESH_LIST_WITH_PULL_ANI
    }

    private Operation type;
    /**
     * Only the two-argument constructor sets it; otherwise it stays 0, which is also a valid
     * index.
     */
    private int position;
    /**
     * The changed project of a REFRESH_ITEM event.
     */
    private ProjectListResponseData.ResultBean data;

    public ProjectListMessageEvent(Operation operation, int position) {
        // Position is set before type, but neither setter depends on the other, so the order has
        // no effect.
        this.setPosition(position);
        this.setType(operation);
    }

    /**
     * Leaves position at 0 and data null; a REFRESH_ITEM sender must still call setData.
     */
    public ProjectListMessageEvent(Operation operation) {
        this.setType(operation);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Operation getType() {
        return type;
    }

    public void setType(Operation type) {
        this.type = type;
    }

    public ProjectListResponseData.ResultBean getData() {
        return data;
    }

    public void setData(ProjectListResponseData.ResultBean data) {
        this.data = data;
    }
}
