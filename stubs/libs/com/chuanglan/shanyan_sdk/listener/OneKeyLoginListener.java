/*
 * Stand-in for the Shanyan one-key login SDK's OneKeyLoginListener, which no registry here serves.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
