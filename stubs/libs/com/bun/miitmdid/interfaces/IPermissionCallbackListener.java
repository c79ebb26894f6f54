/*
 * Stand-in for the MSA OAID SDK's permission callback, which no registry here serves.
 */
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermission);

    void onAskAgain(List<String> asPermission);
}
