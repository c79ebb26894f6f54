/*
 * Creates a project from imported text in two stages. postStructHttp submits the JSON and the
 * target folder; on status 1 it passes the returned fingerprint to query, which keeps asking the
 * server until the project is created. The activity's progress message shows at the start and is
 * hidden on every failure, and on success when a callback is set. Outcomes go to the CallBack held
 * at the moment each response arrives. Both requests are wrapped in LifefulResponse bound to the
 * activity, and the Handler schedules the polling retries.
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

public class ImportProjectHelper implements IImportHttpHelper {

    /**
     * Null until setCallBack is called; every use checks for null.
     */
    private CallBack callBack;
    private BaseActivity context;
    private Handler handler;

    public ImportProjectHelper(BaseActivity context) {
        this.context = context;
        // Delayed re-queries are posted to the main thread's looper.
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void postStructHttp(ImportPostData importPostData) {
        context.show(context.getString(R.string.example_import_creating), false);
        Api.postImportCreate(importPostData.getJson(), importPostData.getFolderId()).execute(
                new LifefulResponse<>(ImportProjectResponseData.class, new Response<ImportProjectResponseData>(ImportProjectResponseData.class) {
                    @Override
                    public void onSucceed(ImportProjectResponseData data) {
                        // A status other than 1 hides progress and is reported as a failure.
                        if (data.getStatusCode() == 1) {
                            // The fingerprint identifies the pending creation job and is the only
                            // value handed to the polling stage.
                            String fingerprint = data.getData().getFingerprint();
                            query(fingerprint);
                        } else {
                            context.hideProgress();
                            if (callBack != null) {
                                callBack.onFail(data.getError());
                            }
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        // Transport-level errors hide progress and pass the AppError through
                        // unchanged.
                        context.hideProgress();
                        if (callBack != null) {
                            callBack.onFail(e);
                        }
                    }
                }, context)
        );
    }

    /**
     * Polls every 100 ms with no attempt limit. Polling ends only on creation, a status other than
     * 1 (reported as a failure), or an error.
     */
    private void query(String fingerprint) {
        Api.getImportCreate(fingerprint).execute(
                new LifefulResponse<>(QueryImportProjectResponseData.class, new Response<QueryImportProjectResponseData>(QueryImportProjectResponseData.class) {
                    @Override
                    public void onSucceed(QueryImportProjectResponseData data) {
                        if (data.getStatusCode() == 1) {
                            if (data.getData().isCreated()) {
                                // The project_create tracking event is sent only when stat data is
                                // present. It is sent before the callback check, so it fires even
                                // with no callback set.
                                HashMap<String, Object> map = new HashMap<>();
                                if (data.getData().getStatData() != null) {
                                    map.put("project_id", data.getData().getStatData().getProject_id());
                                    map.put("project_origin", data.getData().getStatData().getProject_origin());
                                    map.put("project_scene", data.getData().getStatData().getProject_scene());
                                    MTrack.getInstance().track("project_create", map);
                                }
                                if (callBack != null) {
                                    context.hideProgress();
                                    callBack.onSuccess(data.getData());
                                }
                            } else {
                                // Not created yet, so the same fingerprint is queried again 100 ms
                                // later.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        query(fingerprint);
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
                }, context)
        );
    }

    @Override
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
