package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

/**
 * Called by the camera view when it needs the camera but the permission is not granted. The host
 * asks the user and, once granted, calls refreshPermission on the camera control.
 */
public interface PermissionCallback {
    void onRequestPermission();
}
