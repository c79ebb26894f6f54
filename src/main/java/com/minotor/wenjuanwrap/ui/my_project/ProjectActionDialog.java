package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.actionsheet.ActionSheetDialog;

/**
 * The "more" sheet of a project card in the project grid (ProjectListAdapter). It hosts the
 * operation sheet of ProjectItemOperationManager (publish or pause, preview, settings, copy,
 * share as template, cowork, move, export, clear, delete, quit cowork) for the project passed as
 * "project"; "folder_id" is the folder the card lies in and "tab_key" the list it came from
 * ("filter_tab_cowork" for projects others share with the user). The operations run with this
 * screen as their host, which closes once the user is back on it with nothing else open.
 */
public class ProjectActionDialog extends ActionSheetDialog {

    public static final String TAB_KEY_COWORK = "filter_tab_cowork";

    private static final long CLOSE_CHECK_DELAY = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean sheetShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are the manager's sheet; this dialog's own list stays hidden.
        hideActionSheetView();
        ProjectV3 project = (ProjectV3) getIntent().getSerializableExtra("project");
        if (project == null) {
            finish();
            return;
        }
        String folderId = getIntent().getStringExtra("folder_id");
        boolean fromCowork = TAB_KEY_COWORK.equals(getIntent().getStringExtra("tab_key"));

        ProjectItemOperationManager operationManager = new ProjectItemOperationManager(this, null);
        operationManager.setFolderId(folderId);
        operationManager.showMoreSheet(toResultBean(project), fromCowork);
        sheetShown = true;
        // The operations change the project behind the grid's copy: the grid reloads once the
        // user is back on it.
        TempConstants.refreshProjectList = true;
    }

    /**
     * The fields of a grid project that the operations read, in the shape of a list project.
     */
    static ProjectListResponseData.ResultBean toResultBean(ProjectV3 project) {
        ProjectListResponseData.ResultBean bean = new ProjectListResponseData.ResultBean();
        bean.setId(project.getId());
        bean.setTitle(project.getTitle());
        bean.setStatus(project.getStatus());
        bean.setStatus_txt(project.getStatus_txt());
        bean.setRspd_count(project.getRspd_count());
        bean.setPtype(project.getpType());
        bean.setScene_type(project.getScene_type());
        bean.setShort_id(project.getShort_id());
        String creatorId = project.getCreator_id();
        if (creatorId == null && project.getCreator() != null) {
            creatorId = project.getCreator().getOid();
        }
        bean.setCreator_id(creatorId == null ? "" : creatorId);
        return bean;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back here when the sheet, a confirmation or a screen opened from the sheet
        // has closed. If it stays here a moment (no next dialog took it), the user is done.
        if (hasFocus && sheetShown) {
            handler.postDelayed(() -> {
                if (hasWindowFocus() && !isFinishing()) {
                    finishAfterTransition();
                }
            }, CLOSE_CHECK_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
