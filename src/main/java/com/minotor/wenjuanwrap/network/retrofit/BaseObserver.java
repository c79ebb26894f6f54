/*
 * RxJava observer for BaseEntity replies. A success passes the payload to onHandleSuccess, while a
 * failed reply or a stream error goes to onHandleError, whose default shows the message as a
 * toast. Subclasses override these two handlers.
 */
package com.minotor.wenjuanwrap.network.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.retrofit.entity.BaseEntity;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<BaseEntity<T>> {

    private Context context;

    /**
     * A null context leaves the field null; otherwise only the application context is kept.
     */
    protected BaseObserver(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        if (entity.isSuccess()) {
            onHandleSuccess(entity.getData());
            return;
        }

        // The four token error codes show a relogin toast and skip onHandleError, so subclass
        // error handlers are not called for them.
        int errCode = entity.getErrorCode();
        if (errCode == AppError.JWT_OUT_OF_TIME_ERR.getCode()
                || errCode == AppError.JWT_MID_ERR.getCode()
                || errCode == AppError.JWT_ANALYSIS_ERR.getCode()
                || errCode == AppError.JWT_GET_ERR.getCode()) {
            CommonUtils.toast(R.string.login_expire_relogin);
        } else {
            onHandleError(entity);
        }

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Network and parsing failures become a BaseEntity built from the localized network-error
        // text, so onHandleError treats them like a failed reply.
        BaseEntity<T> entity = new BaseEntity<>(MyApplication.getInstance().getString(R.string.error_network));
        onHandleError(entity);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Empty by default; subclasses override it to use the payload.
     */
    protected void onHandleSuccess(T data){

    }

    protected void onHandleError(BaseEntity<T> entity){
        // 可以在这里处理全局错误，比如弹出吐司
        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
            CommonUtils.toast(entity.getMessage());
        }
    }
}
