/*
 * Submits a question import and then polls the server with the returned fingerprint until the
 * project exists, reporting the outcome to one callback. postStructHttp shows progress and sends
 * the pid and JSON; on status 1 it passes the fingerprint to query, which reschedules itself on a
 * main-looper Handler until creation is confirmed or a request fails. Each failure path hides the
 * progress and calls onFail. setCallBack should be called before postStructHttp, because any
 * result that arrives while no callback is set is not delivered.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import android.os.Handler;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ImportProjectResponseData;
import com.minotor.wenjuanwrap.network.data.QueryImportProjectResponseData;
import com.minotor.wenjuanwrap.network.lifeful.LifefulResponse;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportPostData;

import java.util.HashMap;

/**
 * 调用接口创建
 */

public class QuestionImportProjectHelper implements IImportHttpHelper {

    /**
     * Used for the progress dialog and for strings, and passed as the last argument of each
     * LifefulResponse.
     */
    private BaseActivity context;
    /**
     * May be null; every result path checks it before calling.
     */
    private CallBack callBack;

    /**
     * Bound to the activity's main looper, so each delayed re-poll is posted to the UI thread.
     */
    private Handler handler;

    public QuestionImportProjectHelper(BaseActivity context) {
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
    }


    @Override
    public void postStructHttp(ImportPostData data) {
        // The progress stays shown through the submit and every polling round; only the terminal
        // paths below hide it.
        context.show(context.getString(R.string.importing), false);
        Api.questionImport(data.getPid(), data.getJson())
                .execute(new LifefulResponse<>(ImportProjectResponseData.class, new Response<ImportProjectResponseData>(ImportProjectResponseData.class) {
                    @Override
                    public void onSucceed(ImportProjectResponseData data) {
                        // Only status 1 moves on to polling. Any other status hides the progress
                        // and is reported as a failure.
                        if (data.getStatusCode() == 1) {
                            // This fingerprint is the only key that query passes to the server,
                            // and it stays the same for every polling round.
                            String fp = data.getData().getFingerprint();
                            query(fp);
                        } else {
                            context.hideProgress();
                            if (callBack != null) {
                                callBack.onFail(data.getError());
                            }
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        context.hideProgress();
                        if (callBack != null) {
                            callBack.onFail(e);
                        }
                    }
                }, context));
    }

    /**
     * Repeats every 100 ms with no retry limit. It stops only when the project is created, a
     * status other than 1 arrives (reported as a failure), or the request errors.
     */
    private void query(final String fp) {
        Api.getImportCreate(fp).execute(new LifefulResponse<>(QueryImportProjectResponseData.class, new Response<QueryImportProjectResponseData>(QueryImportProjectResponseData.class) {
            @Override
            public void onSucceed(QueryImportProjectResponseData data) {
                if (data.getStatusCode() == 1) {
                    if (data.getData().isCreated()) {
                        // The tracking event is sent only when stat data is present; creation is
                        // reported to the callback either way.
                        if (data.getData().getStatData() != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("project_id", data.getData().getStatData().getProject_id());
                            params.put("project_origin", data.getData().getStatData().getProject_origin());
                            params.put("project_scene", data.getData().getStatData().getProject_scene());
                            MTrack.getInstance().track("project_create", params);
                        }
                        // Unlike the failure paths, progress is hidden here only when a callback
                        // is set.
                        if (callBack != null) {
                            context.hideProgress();
                            callBack.onSuccess(data.getData());
                        }
                    } else {
                        // Not created yet. The same fingerprint is requested again after 100 ms,
                        // and each round is a new request with its own response handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query(fp);
                            }
                        }, 100);
                    }
                } else {
                    context.hideProgress();
                    if (callBack != null) {
                        callBack.onFail(data.getError());
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                context.hideProgress();
                if (callBack != null) {
                    callBack.onFail(e);
                }
            }
        }, context));
    }

    /**
     * Replaces any earlier callback. Responses that arrive later use the new one, including
     * responses in a poll that is already running.
     */
    @Override
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
