package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

import java.util.ArrayList;

/**
 * Posted to the camera screen: forget the photos taken so far, take over the photos picked from the
 * gallery (paths), or close.
 */
public class CameraMessageEvent {
    public enum Operation {
        CLEAR,
        SELECT_PHOTO,
        CLOSE
    }

    private Operation operation;
    private ArrayList<String> paths;

    public CameraMessageEvent(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }
}
