/*
 * Fires a session refresh request and ignores its outcome: both callbacks are empty, so the caller
 * gets no result and errors are dropped.
 */
package com.minotor.wenjuanwrap.network;

import com.minotor.wenjuanwrap.network.data.ResponseData;

public class ApiHelper {

    public static void refreshSessionId() {

        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class){
            @Override
            public void onSucceed(ResponseData data) {
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

}
