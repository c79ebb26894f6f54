/*
 * Shows a sheet of actions for one folder and carries out the chosen one. onCreate reads the
 * folder's details from the launching intent and builds opList as pin or unpin, rename, an
 * optional cowork entry and delete. It then copies the labels into the inherited itemList for
 * display. onItemClick looks up the tapped entry by position and switches on its action key. The
 * pin, rename and delete paths call the API and, on success, set TempConstants.refreshProjectList
 * and close the activity. The cowork path opens CoworkMemberListActivity instead. Because opList
 * and itemList share one order, a click position indexes straight into opList.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.FolderAction;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.ActionSheetDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.ActionSheetItem;

import java.util.ArrayList;
import java.util.List;

public class FolderActionSheetDialog extends ActionSheetDialog {

    /**
     * Holds the entries shown in the sheet; clicks are matched by index and then by action key,
     * never by label, so the order here is the display order.
     */
    private List<FolderAction> opList = new ArrayList<>();

    /**
     * Picks the label of the first entry and the value sent when pinning: the request sends
     * !isTop, so the same entry toggles the state either way.
     */
    private boolean isTop = false;
    private String folderId = null;
    private String folderName = null;
    private int projectCount = 0;
    /**
     * Only read when deciding whether to offer the cowork entry.
     */
    private boolean isOutCowork = false;
    /**
     * True only for a non-admin in a space of type "2"; it is computed once here and forwarded to
     * the member list screen.
     */
    private boolean isEntMember = false;
    private String creatorId = null;
    private String userId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("folder_id");
        folderName = getIntent().getStringExtra("folder_name");
        creatorId = getIntent().getStringExtra("creator_id");
        projectCount = getIntent().getIntExtra("project_count", 0);
        // Missing extras fall back to 0 projects and not pinned.
        isTop = getIntent().getBooleanExtra("is_top", false);
        // Both pin labels share the action key "set_top", so onItemClick handles them the same
        // way.
        if (isTop) {
            opList.add(new FolderAction("取消置顶", "set_top"));
        } else {
            opList.add(new FolderAction("置顶", "set_top"));
        }
        opList.add(new FolderAction("重命名", "rename"));
        // Compared with creatorId both for cowork eligibility and for the is_creator flag passed
        // on.
        userId = Caches.getString(CacheKey.USER_ID);
        CurrentSpaceData currentSpace = CommonUtils.getCurrentSpaceFromLocal();
        // 空间类型 "2" 为企业空间
        isEntMember = currentSpace != null && "2".equals(currentSpace.getSpaceType()) && !currentSpace.isAdmin();
        // Cowork is offered only in a type "2" space, only while isOutCowork is false, and only to
        // admins or the folder's creator. For example, a non-admin viewing someone else's folder
        // gets three entries: pin, rename, delete.
        if (currentSpace != null && "2".equals(currentSpace.getSpaceType()) && !isOutCowork) {
            if (currentSpace.isAdmin() || userId.equals(creatorId)) {
                opList.add(new FolderAction("协作", "cowork"));
            }
        }
        // Delete is added last in every case.
        opList.add(new FolderAction("删除", "delete"));
        // Runs only after opList is complete, so itemList mirrors every entry in the same order.
        refreshData();
    }

    @Override
    protected void refreshData() {
        if (opList != null) {
            // Clearing first means repeated calls rebuild the labels instead of appending
            // duplicates.
            itemList.clear();
            for (FolderAction action : opList) {
                ActionSheetItem item = new ActionSheetItem(action.getName());
                itemList.add(item);
            }
            super.refreshData();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Guards the opList lookup: any position outside 0 to size-1 does nothing.
        if (position < 0 || position >= opList.size()) {
            return;
        }
        switch (opList.get(position).getAction()) {
            case "set_top":
                // With no folder id, no request is sent and the sheet stays open.
                if (folderId != null) {
                    Api.updateFolderTop(folderId, !isTop).execute(new Response<ResponseData>(ResponseData.class) {
                        @Override
                        public void onSucceed(ResponseData responseData) {
                            TempConstants.refreshProjectList = true;
                            finishAfterTransition();
                        }
                    });
                }
                break;
            case "rename":
                // Hides the sheet but keeps the activity alive, because the dialog callbacks still
                // use it.
                hideActionSheetView();
                IosAlertDialog dialog = new IosAlertDialog(this).builder();
                dialog.setTitle(getString(R.string.rename_folder))
                        .setEditText(folderName, getString(R.string.rename_folder_hint), 30)
                        .setPositiveButton(getString(R.string.ok), false, view -> {
                            hideSoftInput(view);
                            // The trimmed name is checked before sending. For example, "  " trims
                            // to "" and shows the empty-name message. A 31-character name shows
                            // the hint again, matching the limit of 30 passed to setEditText.
                            String name = dialog.getResult().trim();
                            if (TextUtils.isEmpty(name)) {
                                show(getString(R.string.folder_name_empty), true);
                            } else if (name.length() > 30) {
                                show(getString(R.string.rename_folder_hint), true);
                            } else {
                                // The saving indicator is cleared by hideProgress in both the
                                // success and error callbacks.
                                show(getString(R.string.saving), false);
                                Api.updateFolder(folderId, name).execute(new Response<ResponseData>(ResponseData.class) {
                                    @Override
                                    public void onSucceed(ResponseData responseData) {
                                        hideProgress();
                                        TempConstants.refreshProjectList = true;
                                        finishAfterTransition();
                                        // The dialog is dismissed only on success; after an error
                                        // it stays open with the typed name.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(AppError error) {
                                        super.onError(error);
                                        hideProgress();
                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel), view -> {
                    hideSoftInput(view);
                    // Cancel ends the whole activity, since the sheet behind the dialog is already
                    // hidden.
                    finishAfterTransition();
                });
                dialog.show();
                break;
            case "delete":
                hideActionSheetView();
                View dialogView = LayoutInflater.from(this).inflate(R.layout.item_folder_delete, null);
                View deleteLinear = dialogView.findViewById(R.id.delete_linear);
                final CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
                TextView titleTxt = dialogView.findViewById(R.id.title_txt);
                // With zero projects, the checkbox is unchecked and its row hidden, so the request
                // always sends deleteProject 0. Otherwise, the title is formatted with the project
                // count.
                if (projectCount == 0) {
                    checkBox.setChecked(false);
                    deleteLinear.setVisibility(View.GONE);
                } else {
                    titleTxt.setText(String.format(getString(R.string.delete_folder_delete_project), projectCount));
                }
                IosAlertDialog dialog1 = new IosAlertDialog(this).builder()
                        .setNegativeButton(getString(R.string.cancel), view -> finishAfterTransition())
                        .setPositiveButton(getString(R.string.ok), view -> {
                            // Maps the checkbox to the API flag: 1 deletes the folder's projects
                            // too, 0 does not.
                            int deleteProject = 0;
                            if (checkBox.isChecked()) {
                                deleteProject = 1;
                            }
                            deleteFolder(folderId, deleteProject);
                        }).setTitle(getString(R.string.delete_folder));
                dialog1.setView(dialogView);
                dialog1.show();

                break;

            case "cowork":
                Intent intent = new Intent(this, CoworkMemberListActivity.class);
                // Forwards this activity's own project_id extra, which onCreate never reads.
                intent.putExtra("project_id", getIntent().getStringExtra("project_id"));
                intent.putExtra("is_creator", userId.equals(creatorId));
                intent.putExtra("is_ent_member", isEntMember);
                intent.putExtra("folder_id", folderId);
                startActivity(intent);
                // Finishes immediately rather than with a transition, once the member list has
                // started.
                finish();
                break;

            default:
                // Action keys not listed above go to the base class handling.
                super.onItemClick(position);
                break;
        }
    }

    /**
     * Shows the saving indicator, then sends the delete. On success, the extra message appears
     * only when projects were deleted too (deleteProject 1). Then it sets the refresh flag and
     * closes. On error, the indicator is hidden and the activity stays open.
     */
    private void deleteFolder(String folderId, final int deleteProject) {
        ServerRequest request = Api.deleteFolder(folderId, deleteProject);
        show(getString(R.string.saving), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                hideProgress();
                if (deleteProject == 1) {
                    show(getString(R.string.delete_folder_delete_project_success), true);
                }
                TempConstants.refreshProjectList = true;
                finishAfterTransition();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }
}
