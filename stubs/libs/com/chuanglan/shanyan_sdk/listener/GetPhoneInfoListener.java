/*
 * Stand-in for the Shanyan one-key login SDK's GetPhoneInfoListener, which no registry here serves.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
