/*
 * Stand-in for the Umeng push SDK's UTrack, which no registry here serves; only its callback type
 * is used.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
