package com.minotor.wenjuanwrap.models;

/**
 * Posted when projects were restored from the recycle bin, so project lists reload.
 */
public class ProjectListRecoverEvent {
    public ProjectListRecoverEvent() {
    }
}
