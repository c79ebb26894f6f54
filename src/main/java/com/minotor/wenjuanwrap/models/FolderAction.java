package com.minotor.wenjuanwrap.models;

/**
 * A row of the folder action sheet: its label and the action key.
 */
public class FolderAction {
    private String name;
    private String action;

    public FolderAction(String name, String action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }
}
