/*
 * A Response wrapper that forwards a success or an error to an inner Response only while its
 * Lifeful still allows it. The check goes through LifefulUtils.destroy at the moment of delivery.
 */
package com.minotor.wenjuanwrap.network.lifeful;

import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;

import java.lang.reflect.Type;

public class LifefulResponse<T extends ResponseData> extends Response<T> {

    private LifefulGenerator<Response<T>> lifefulGenerator;

    public LifefulResponse(Type type,Response<T> response,Lifeful lifeful) {
        super(type);
        // The inner response and the lifeful go into a DefaultLifefulGenerator, which both
        // handlers below read.
        lifefulGenerator = new DefaultLifefulGenerator<>(response, lifeful);
    }


    @Override
    public void onError(AppError error) {
        // Checked on each delivery, so a result that arrives after the owner stops being alive is
        // dropped silently.
        if(LifefulUtils.destroy(lifefulGenerator)){
            return;
        }

        lifefulGenerator.getCallback().onError(error);
    }

    @Override
    public void onSucceed(T data) {
        if(LifefulUtils.destroy(lifefulGenerator)){
            return;
        }

        lifefulGenerator.getCallback().onSucceed(data);
    }


}
