/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper, which no registry here serves. This machine has
 * no device id provider: InitCert accepts the certificate, and InitSdk answers 1008610 (result
 * delivered synchronously) after calling the listener with a supplier that says OAID is not
 * supported and holds empty ids. The OAID permission is never granted.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.Collections;

public class MdidSdkHelper {
    /** InitSdk code: the result was handed to the listener before InitSdk returned. */
    private static final int INIT_INFO_RESULT_OK = 1008610;

    public static boolean InitCert(Context context, String cert) {
        return true;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplierImpl());
        }
        return INIT_INFO_RESULT_OK;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) {
            listener.onDenied(Collections.<String>emptyList());
        }
    }
}
