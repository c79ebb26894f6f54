/*
 * Contract for submitting an import payload: callers register a CallBack, then post, and the
 * outcome arrives as either the queried project data or an AppError.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.data.QueryImportProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportPostData;

public interface IImportHttpHelper {

    void postStructHttp(ImportPostData importPostData);

    void setCallBack(CallBack callBack);

    public interface CallBack {
        void onSuccess(QueryImportProjectResponseData.Data data);
        void onFail(AppError error);
    }

}
