/*
 * Builds the actions a user can take on one project or folder in the project list and sends each
 * choice to the server through Api. Each public entry point takes a
 * ProjectListResponseData.ResultBean, shows dialogs or a bottom action sheet on the BaseActivity
 * given at construction, and on confirmation calls a request method whose Response callback hides
 * progress and updates the list. Folder requests post a REFRESH_LIST ProjectListMessageEvent on
 * EventBus. Status and data-count changes post REFRESH_ITEM with the changed bean. Copy, project
 * delete, cowork exit and some failures call AppManager.refreshMyProjectList instead. The folderId
 * field is shared by preview, cowork, move and copy, and stays null until setFolderId is called.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CleanReportData;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ExportReportData;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.PublishResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;
import com.minotor.wenjuanwrap.ui.project_edit.AuditStateActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplateShareActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ActionSheetDialogV2;
import com.minotor.wenjuanwrap.widget.DragUpDownLinearLayout;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于管理项目列表中Item的操作项
 */
public class ProjectItemOperationManager {
    /**
     * Folder the list is currently showing. It is passed as an extra to preview, cowork and move,
     * and to Api.copyProject as the copy's target folder. It is null until setFolderId runs.
     */
    private String folderId;
    /**
     * Host activity for every dialog, inflater, string lookup, progress message and startActivity
     * call. Every callback checks it for null before touching it, except those in the private
     * createFolder.
     */
    BaseActivity baseActivity;
    /**
     * Pull-to-refresh container. Its only use is in deleteProject's error path, where
     * refreshComplete ends a pending refresh; null is allowed and skipped there.
     */
    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Both references are stored as given and nothing is created until one of the action methods
     * is called.
     */
    public ProjectItemOperationManager(BaseActivity baseActivity, PtrFrameLayout ptrFrameLayout) {
        this.baseActivity = baseActivity;
        mPtrFrameLayout = ptrFrameLayout;
    }

    /**
     * Asks whatever list subscribes to ProjectListMessageEvent to reload everything. The folder
     * create, rename and delete callbacks use it, while single-project edits post REFRESH_ITEM
     * with the changed bean.
     */
    private void refreshProjectList() {
        EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));
    }

    /**
     * Shows the create-folder dialog. The positive button reads the typed name and, only when it
     * is non-empty after trimming, dismisses the dialog and hands the name to the private
     * createFolder overload that sends the request. Both buttons hide the soft keyboard first.
     */
    public void createFolder() {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_folder_create, null);
        final EditText editText = view.findViewById(R.id.edit);
        editText.setHint(baseActivity.getString(R.string.create_folder_hint));
        final IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder();
        iosAlertDialog.setNegativeButton(baseActivity.getString(R.string.cancel), v -> {
            VdsAgent.lambdaOnClick(v);
            baseActivity.hideSoftInput(editText);
        }).setPositiveButton(baseActivity.getString(R.string.ok), baseActivity.getResources().getColor(R.color.colorPrimary), false, v -> {
            VdsAgent.lambdaOnClick(v);
            baseActivity.hideSoftInput(editText);
            // Trimming means a name of only spaces counts as empty and gets the folder_name_empty
            // message instead of a request; "  Q1  " is sent as "Q1".
            final String inputName = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                baseActivity.show(baseActivity.getString(R.string.folder_name_empty), true);
            } else {
                iosAlertDialog.dismiss();
                createFolder(inputName);
            }
        }).setTitle(baseActivity.getString(R.string.create_folder));
        iosAlertDialog.setView(view);
        // The dialog is shown 200 ms after it is built. The new Handler binds to the calling
        // thread's looper, so this method must run on a thread that has one, such as the UI
        // thread.
        new Handler().postDelayed(iosAlertDialog::show, 200);
    }

    /**
     * 重命名文件夹
     */
    public void reNameFolder(final ProjectListResponseData.ResultBean resultBean) {
        // Same dialog layout as createFolder, but pre-filled with the folder's current name and
        // titled for renaming. A confirmed non-empty name goes to the private reNameFolder with
        // the folder's id. A null bean returns with no dialog.
        if (resultBean == null) return;
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_folder_create, null);
        final EditText editText = view.findViewById(R.id.edit);
        editText.setHint(baseActivity.getString(R.string.create_folder_hint));
        editText.setText(resultBean.getName());
        final IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder();
        iosAlertDialog.setNegativeButton(baseActivity.getString(R.string.cancel), v -> {
            VdsAgent.lambdaOnClick(v);
            baseActivity.hideSoftInput(editText);
        }).setPositiveButton(baseActivity.getString(R.string.ok), baseActivity.getResources().getColor(R.color.colorPrimary), false, v -> {
            VdsAgent.lambdaOnClick(v);
            baseActivity.hideSoftInput(editText);
            final String inputName = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                baseActivity.show(baseActivity.getString(R.string.folder_name_empty), true);
            } else {
                iosAlertDialog.dismiss();
                reNameFolder(resultBean.getId(), inputName);
            }
        }).setTitle(baseActivity.getString(R.string.rename_folder));
        iosAlertDialog.setView(view);
        // Unlike createFolder, this dialog is shown at once with no delay.
        iosAlertDialog.show();
    }

    /**
     * 删除文件夹
     */
    public void deleteFolder(final ProjectListResponseData.ResultBean resultBean) {
        // Shows the delete-folder confirmation. The checkbox in the layout decides whether the
        // folder's projects are deleted too, and the answer is sent as the integer flag of the
        // private deleteFolder.
        if (resultBean == null) return;
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_folder_delete, null);
        final View deleteLinear = view.findViewById(R.id.delete_linear);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
        // With no projects in the folder the checkbox row is hidden and forced unchecked, so
        // confirming always sends 0. For example, project_count 0 sends deleteProject 0, while
        // project_count 5 shows the row with 5 formatted into its title.
        if (resultBean.getProject_count() == 0) {
            checkBox.setChecked(false);
            deleteLinear.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteLinear, View.GONE);
        } else {
            String content = String.format(baseActivity.getString(R.string.delete_folder_delete_project), resultBean.getProject_count() + "");
            titleTxt.setText(content);
        }
        IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                .setNegativeButton(baseActivity.getString(R.string.cancel), v -> {
                    VdsAgent.lambdaOnClick(v);
                })
                .setPositiveButton(baseActivity.getString(R.string.ok), v -> {
                    VdsAgent.lambdaOnClick(v);
                    boolean checked = checkBox.isChecked();
                    // The checkbox state becomes the 1/0 flag expected by Api.deleteFolder. The
                    // private deleteFolder also uses it to decide whether to show the
                    // projects-deleted message.
                    int deleteProject = checked ? 1 : 0;
                    deleteFolder(resultBean.getId(), deleteProject);
                })
                .setTitle(baseActivity.getString(R.string.delete_folder));
        iosAlertDialog.setView(view);
        iosAlertDialog.show();
    }

    /**
     * Handles the share tap on a list item according to the project's status. Status 1 opens the
     * share screen directly. Statuses 0, 3 and 2 first ask for confirmation and then publish
     * through updateProjectStatus(1, ...), whose success path opens the share screen itself. The
     * two review statuses only show an explanation dialog, and any other status does nothing.
     */
    public void setShareClick(final ProjectListResponseData.ResultBean resultBean) {
        if (resultBean == null) return;
        IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder();
        // Statuses 0 and 3 share one prompt, status 2 gets a republish prompt, and both confirm
        // with the same publish call.
        switch (resultBean.getStatus()) {
            case 0:
            case 3:
                iosAlertDialog.setTitle("确定开始收集问卷《" + resultBean.getTitle() + "》吗？");
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        updateProjectStatus(1, resultBean, resultBean.getId());
                    }
                });
                iosAlertDialog.show();
                break;
            case 1:
                goToShare(resultBean, false);
                break;
            case 2:
                iosAlertDialog.setTitle("确定重新发布并收集《" + resultBean.getTitle() + "》？");
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        updateProjectStatus(1, resultBean, resultBean.getId());
                    }
                });
                iosAlertDialog.show();
                break;
            // The review constants from ProjectStatusConstant must differ from 0 through 3, or
            // this switch would not compile with duplicate case labels.
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
                iosAlertDialog.setTitle("您发布的项目还在审核中，暂时不支持对外分享");
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.show();
                break;
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                iosAlertDialog.setTitle("抱歉，您发布的项目没有通过审核，暂时不支持对外分享");
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                // In the review-failed dialog the negative slot, coloured with the primary colour,
                // opens a feedback web page in CommonWebActivity, while the positive button only
                // closes the dialog.
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.i_feedback),
                        baseActivity.getResources().getColor(R.color.colorPrimary), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Intent intent = new Intent(baseActivity, CommonWebActivity.class);
                                intent.putExtra("theme", "white");
                                intent.putExtra("show_navi", true);
                                intent.putExtra("title", "");
                                intent.putExtra("url_tag", "https://feedback.example/s/form/#");
                                baseActivity.startActivity(intent);
                            }
                        });
                iosAlertDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Convenience overload for the normal project list. It passes fromCowork as false, so the
     * cowork, move and delete rows can appear when allowed and the quit-cowork row never does.
     */
    public void showMoreSheet(final ProjectListResponseData.ResultBean resultBean) {
        showMoreSheet(resultBean, false);
    }

    /**
     * Builds the bottom action sheet for one project by appending rows to sheetLayout in a fixed
     * order: publish or pause, preview, settings, copy, share-to-others, cowork, a spacer, move,
     * export, clear data, then delete or quit cowork. Rows added with a null listener are shown
     * greyed out and cannot be tapped. A null bean returns with no sheet.
     */
    public void showMoreSheet(final ProjectListResponseData.ResultBean resultBean, final boolean fromCowork) {
        if (resultBean == null) return;
        // One Intent is shared by the preview, settings, share-to-others, cowork and move rows.
        // Each of those rows dismisses the sheet and sets the target class before starting it, so
        // the extras come from the row that was tapped.
        final Intent intent = new Intent();
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_project_operation, null);
        final ActionSheetDialogV2 actionSheetDialogV2 = new ActionSheetDialogV2.Builder(baseActivity)
                .setThemeId(R.style.ActionSheetDialogStyle).setCancelable(true).setContentView(view).build();
        DragUpDownLinearLayout dragLinear = (DragUpDownLinearLayout) view.findViewById(R.id.dragLinear);
        FrameLayout dragView = (FrameLayout) view.findViewById(R.id.dragView);
        TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
        ImageView close_img = (ImageView) view.findViewById(R.id.close_img);
        final LinearLayout sheetLayout = (LinearLayout) view.findViewById(R.id.sheetLayout);
        title_txt.setText(resultBean.getTitle());
        close_img.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            actionSheetDialogV2.dismiss();
        });
        // Dragging the handle down through DragUpDownLinearLayout dismisses the sheet, the same as
        // the close icon; onShow needs no action.
        dragLinear.setDragView(dragView, new DragUpDownLinearLayout.OnDragFinishListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                actionSheetDialogV2.dismiss();
            }
        });
        // Only statuses 0 and 2 get a publish row, which confirms and calls updateProjectStatus(1,
        // ...). Only status 1 gets a pause row, which calls updateProjectStatus(0, ...). Any other
        // status adds no row here.
        switch (resultBean.getStatus()) {
            case 0:
            case 2:
                sheetLayout.addView(createSheet("发布项目", R.drawable.project_op_publish, v -> {
                    VdsAgent.lambdaOnClick(v);
                    actionSheetDialogV2.dismiss();
                    MobclickAgent.onEvent(baseActivity, "list_page_startstop_click");
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                            .setTitle(baseActivity.getResources().getString(R.string.start_collect) + "\n《" + resultBean.getTitle() + "》?");
                    iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            updateProjectStatus(1, resultBean, resultBean.getId());
                        }
                    });
                    iosAlertDialog.show();
                }));
                break;
            case 1:
                sheetLayout.addView(createSheet("暂停项目", R.drawable.project_op_pause, v -> {
                    VdsAgent.lambdaOnClick(v);
                    actionSheetDialogV2.dismiss();
                    MobclickAgent.onEvent(baseActivity, "list_page_startstop_click");
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                            .setTitle(baseActivity.getResources().getString(R.string.stop_collect) + "\n《" + resultBean.getTitle() + "》?")
                            .setMsg(baseActivity.getResources().getString(R.string.stop_collect_tip));
                    iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            updateProjectStatus(0, resultBean, resultBean.getId());
                        }
                    });
                    iosAlertDialog.show();
                }));
                break;
        }
        // Preview is added for every status. It passes the project's id, title, description, scene
        // type, folder and short id to CommonWebActivity along with a preview URL.
        sheetLayout.addView(createSheet("预览项目", R.drawable.project_op_preview, v -> {
            VdsAgent.lambdaOnClick(v);
            actionSheetDialogV2.dismiss();
            MobclickAgent.onEvent(baseActivity, "list_page_preview_click");
            intent.setClass(baseActivity, CommonWebActivity.class);
            intent.putExtra("projectionId", resultBean.getId());
            intent.putExtra("project_title", resultBean.getTitle());
            intent.putExtra("begin_desc", resultBean.getBegin_desc());
            intent.putExtra("scene_type", resultBean.getScene_type());
            intent.putExtra("theme", "white");
            // The {PID} placeholder is replaced with the project id. For id "abc" the url_tag is
            // Api.BASE_URL + "/m/preview/abc?from_edit=preview".
            intent.putExtra("url_tag", Api.BASE_URL + "/m/preview/{PID}".replace("{PID}", resultBean.getId()) + "?from_edit=preview");
            intent.putExtra("show_navi", true);
            intent.putExtra("folderId", folderId);
            intent.putExtra("short_id", resultBean.getShort_id());
            baseActivity.startActivity(intent);
        }));
        int status = resultBean.getStatus();
        // Settings appears only for statuses 0, 1 and 2, so status 3 and the review statuses get
        // no settings row.
        if (status == 0 || status == 1 || status == 2) {
            sheetLayout.addView(createSheet("设置", R.drawable.project_op_setting, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                Caches.getString(CacheKey.USER_ID);
                // Before opening ProjectSettingActivity, the sheet's fromCowork flag is written to
                // the cache under IS_OUT_COWORK, where code outside this class can read it.
                Caches.put(CacheKey.IS_OUT_COWORK, fromCowork);
                intent.setClass(baseActivity, ProjectSettingActivity.class);
                intent.putExtra("projectionId", resultBean.getId());
                baseActivity.startActivity(intent);
            }));
        }
        // Copy is tappable unless the project is under review or failed review; those two statuses
        // get the same row with a null listener, so it is drawn grey.
        if (resultBean.getStatus() != ProjectStatusConstant.STATUS_REVIEW_FAILED && resultBean.getStatus() != ProjectStatusConstant.STATUS_UNDER_REVIEW) {
            sheetLayout.addView(createSheet("复制项目", R.drawable.project_op_copy, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                MobclickAgent.onEvent(baseActivity, "list_page_copy_click");
                String scene_type = resultBean.getScene_type();
                // When QuestionStructUtil.isTest accepts the project's ptype, the scene type sent
                // with the copy becomes "assess" in place of the bean's own scene_type. goToShare
                // applies the same rule.
                if (QuestionStructUtil.isTest(resultBean.getPtype())) {
                    scene_type = "assess";
                }
                copyProject(resultBean.getId(), scene_type, resultBean.getTitle(), resultBean.getBegin_desc());
            }));
        } else {
            sheetLayout.addView(createSheet("复制项目", R.drawable.project_op_copy, null));
        }
        // Statuses 0 to 3 get a working share-to-others row that opens TemplateShareActivity. The
        // two review statuses get a greyed row, and any other status gets none.
        switch (resultBean.getStatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
                sheetLayout.addView(createSheet("复制给他人使用", R.drawable.project_op_share, v -> {
                    VdsAgent.lambdaOnClick(v);
                    actionSheetDialogV2.dismiss();
                    intent.setClass(baseActivity, TemplateShareActivity.class);
                    intent.putExtra("projectionId", resultBean.getId());
                    intent.putExtra("wj_data", resultBean.getTitle());
                    baseActivity.startActivity(intent);
                }));
                break;
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                sheetLayout.addView(createSheet("复制给他人使用", R.drawable.project_op_share, null));
                break;
        }
        final String userId = Caches.getString(CacheKey.USER_ID);
        // The creator check compares the project's creator_id with the cached user id and calls
        // equals on the creator id, so that id must be non-null.
        final boolean isCreator = resultBean.getCreator_id().equals(userId);
        // The project grid keeps the space as a CurrentSpaceData, the older list as a SpaceData.
        Object storedSpace = Hawk.get("selected_space");
        // If the stored value is a CurrentSpaceData it is wrapped in a new SpaceData; otherwise it
        // is cast, and a missing entry stays null. A null space leaves both isEntAdmin and
        // isEntMember false.
        SpaceData currentSpace = storedSpace instanceof CurrentSpaceData ? new SpaceData((CurrentSpaceData) storedSpace) : (SpaceData) storedSpace;
        // space_type "2" marks an enterprise space
        final boolean isEntAdmin = ((currentSpace != null) && ("2".equals(currentSpace.getSpace_type())) && (currentSpace.isAdmin()));
        final boolean isEntMember = ((currentSpace != null) && ("2".equals(currentSpace.getSpace_type())) && (!currentSpace.isAdmin()));
        // The cowork row is added only outside the cowork list and only for an enterprise admin or
        // the project's creator. The move row further down uses the same condition.
        if (!fromCowork && (isEntAdmin || isCreator)) {
            sheetLayout.addView(createSheet("协作", R.drawable.project_op_cowork, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                // An enterprise member who created the project opens CoworkMemberListActivity.
                // Anyone else who reaches this row opens CoworkActivity: an enterprise admin, or a
                // creator in a space that is not an enterprise space.
                if (isEntMember && isCreator) {
                    intent.setClass(baseActivity, CoworkMemberListActivity.class);
                } else {
                    intent.setClass(baseActivity, CoworkActivity.class);
                }
                intent.putExtra("folderId", folderId);
                intent.putExtra("project_title", resultBean.getTitle());
                intent.putExtra("project_id", resultBean.getId());
                intent.putExtra("is_creator", isCreator);
                intent.putExtra("is_ent_member", isEntMember);
                baseActivity.startActivity(intent);
            }));
        }
        // An 8 dp grey spacer separates the first group of rows from the move, export and clear
        // rows.
        sheetLayout.addView(createSheetBlank());

        // Move opens MoveToFolderActivity with the current folderId and the project id, under the
        // same visibility rule as the cowork row.
        if (!fromCowork && (isEntAdmin || isCreator)) {
            sheetLayout.addView(createSheet("移动至", R.drawable.project_op_move, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                intent.setClass(baseActivity, MoveToFolderActivity.class);
                intent.putExtra("folderId", folderId);
                intent.putExtra("projectionId", resultBean.getId());
                baseActivity.startActivity(intent);
            }));
        }

        // Picks the noun used in the clear-data prompt: ptype "2" gives "测评". Otherwise the
        // scene_type "vote", "satisfaction" or "signup" gives its own word, and anything else,
        // including null, falls back to "问卷".
        String type = (!TextUtils.isEmpty(resultBean.getPtype()) && resultBean.getPtype().equals("2"))
                ? "测评"
                : "vote".equals(resultBean.getScene_type()) ? "投票"
                : "satisfaction".equals(resultBean.getScene_type()) ? "满意度"
                : "signup".equals(resultBean.getScene_type()) ? "表单" : "问卷";

        // Export is offered for every status and always tappable. After a second confirmation it
        // calls exportReport, which downloads the server's export file.
        sheetLayout.addView(createSheet("导出项目", R.drawable.project_op_export, v -> {
            VdsAgent.lambdaOnClick(v);
            actionSheetDialogV2.dismiss();
            MobclickAgent.onEvent(baseActivity, "list_page_download_click");
            IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                    .setTitle(String.format(baseActivity.getResources().getString(R.string.list_download_tip), resultBean.getTitle()));
            iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
            iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MobclickAgent.onEvent(baseActivity, "list_page_export");
                    exportReport(resultBean);
                }
            });
            iosAlertDialog.show();
        }));
        // With no responses (rspd_count 0) the clear row is greyed and inert. After a successful
        // clearReport the bean's count is updated, so the next sheet for that project reflects the
        // new count.
        if (resultBean.getRspd_count() == 0) {
            sheetLayout.addView(createSheet("清空数据", R.drawable.project_op_clear_grey, null));
        } else {
            final String finalType = type;
            sheetLayout.addView(createSheet("清空数据", R.drawable.project_op_clear_grey, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                MobclickAgent.onEvent(baseActivity, "list_page_clear_click");
                IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                        .setTitle(String.format(baseActivity.getResources().getString(R.string.list_clear_tip), finalType, resultBean.getRspd_count() + ""));
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        MobclickAgent.onEvent(baseActivity, "list_page_clear_data");
                        clearReport(resultBean);
                    }
                });
                iosAlertDialog.show();
            }));
        }
        // Delete appears only outside the cowork list and only when the cached user id equals the
        // project's creator id, and it is set off by its own spacer above it.
        if (!fromCowork && userId.equals(resultBean.getCreator_id())) {
            sheetLayout.addView(createSheetBlank());
            sheetLayout.addView(createSheet("删除", R.drawable.project_op_delete, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                MobclickAgent.onEvent(baseActivity, "list_page_delete_click");
                // 删除项目
                IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                        .setTitle(baseActivity.getResources().getString(R.string.delete_collect))
                        .setMsg(baseActivity.getResources().getString(R.string.delete_collect_tip));
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        deleteProject(resultBean.getId());
                    }
                });
                iosAlertDialog.show();
            }));
        }
        // Only sheets opened from the cowork list get the quit row. It is drawn with a custom text
        // colour through createColoredSheet and, after confirmation, calls Api.quitCowork directly
        // rather than a helper in this class.
        if (fromCowork) {
            sheetLayout.addView(createSheetBlank());
            sheetLayout.addView(createColoredSheet("退出协作", R.drawable.quit_cowork, v -> {
                VdsAgent.lambdaOnClick(v);
                actionSheetDialogV2.dismiss();
                IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                        .setTitle(baseActivity.getResources().getString(R.string.quit_cowork))
                        .setMsg(baseActivity.getResources().getString(R.string.confirm_quit_cowork));
                iosAlertDialog.setNegativeButton(baseActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                iosAlertDialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Api.quitCowork(resultBean.getId()).execute(new Response<ResponseData>(ResponseData.class) {
                            @Override
                            public void onSucceed(ResponseData responseData) {
                                if (baseActivity == null) {
                                    return;
                                }
                                String title = resultBean.getTitle();
                                // Titles longer than 7 characters are cut to their first 6
                                // characters plus "..." for the message. A 10-character title
                                // shows 6 characters and "...", and a 7-character title is kept
                                // whole.
                                if (title.length() > 7) {
                                    title = title.substring(0, 6) + "...";
                                }
                                baseActivity.show("您已退出《" + title + "》的协作", true);
                                // The message is shown on any success callback, but the project
                                // list is refreshed only when the response status code is 1.
                                if (responseData.getStatusCode() == 1) {
                                    AppManager.refreshMyProjectList();
                                }
                            }
                        });
                    }
                });
                iosAlertDialog.show();
            }, Color.parseColor("#FF6D56")));
        }
        // The sheet is shown only after every row has been added, so the row set is fixed for the
        // sheet's lifetime even if the bean changes later.
        actionSheetDialogV2.show();
        VdsAgent.showDialog(actionSheetDialogV2);
    }

    /**
     * Default row style: passing Color.WHITE makes createColoredSheet tint both the icon and the
     * title with colorTextDark.
     */
    private View createSheet(String title, int drawable, View.OnClickListener onClickListener) {
        return createColoredSheet(title, drawable, onClickListener, Color.WHITE);
    }

    /**
     * Builds one 50 dp-high UserCenterItem row with a 12 dp bottom margin, a visible icon, and no
     * divider or arrow. The listener decides whether the row is active: null means grey and no
     * click handler.
     */
    private View createColoredSheet(String title, int drawable, View.OnClickListener onClickListener, int color) {
        UserCenterItem userCenterItem = new UserCenterItem(baseActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50f));
        layoutParams.setMargins(0, 0, 0, (int) CommonUtils.dip2px(12));
        userCenterItem.setLayoutParams(layoutParams);
        userCenterItem.setShowLine(false);
        ImageView img = userCenterItem.getImg();
        img.setVisibility(View.VISIBLE);
        img.setImageResource(drawable);
        userCenterItem.setTitle(title);
        userCenterItem.setShowArrow(false);
        // A disabled row greys both icon and title and never gets a click listener, so any colour
        // passed in is ignored.
        if (onClickListener == null) {
            img.setColorFilter(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorTextGrey, null));
            userCenterItem.getmTitle_txt().setTextColor(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorTextGrey, null));
        } else {
            // Color.WHITE stands for the default dark styling. Any other colour is applied only to
            // the title text, and the icon keeps its own colours with no tint.
            if (color == Color.WHITE) {
                img.setColorFilter(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorTextDark, null));
                userCenterItem.getmTitle_txt().setTextColor(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorTextDark, null));
            } else {
                userCenterItem.getmTitle_txt().setTextColor(color);
            }
            userCenterItem.setOnClickListener(onClickListener);
        }
        return userCenterItem;
    }

    /**
     * Builds the full-width, 8 dp-high grey strip used between row groups.
     */
    private View createSheetBlank() {
        View view = new View(baseActivity);
        view.setBackgroundColor(Color.parseColor("#F7F8FA"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) CommonUtils.dip2px(8));
        layoutParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Opens ShareActivity for the project. The project type follows the same isTest rule as copy,
     * and the description is passed through CommonUtils.delHTMLTag first. The boolean parameter is
     * not read in this method.
     */
    private void goToShare(ProjectListResponseData.ResultBean resultBean, boolean needUpateStatus) {
        String project_type = resultBean.getScene_type();
        if (QuestionStructUtil.isTest(resultBean.getPtype())) {
            project_type = "assess";
        }
        Intent intent = new Intent(baseActivity, ShareActivity.class);
        intent.putExtra("title", resultBean.getTitle());
        intent.putExtra("project_type", project_type);
        intent.putExtra("projectionId", resultBean.getId());
        intent.putExtra("desc", CommonUtils.delHTMLTag(resultBean.getBegin_desc()));
        intent.putExtra("short_id", resultBean.getShort_id());
        baseActivity.startActivity(intent);
    }

    /**
     * 发布或暂停项目
     */
    final void updateProjectStatus(final int status, final ProjectListResponseData.ResultBean resultBean, final String pid) {
        // Publishes the project (status 1) or pauses it (status 0) on the server. On success it
        // updates the bean in place and broadcasts it, and on known failures it routes the user to
        // the screen that resolves them. A successful publish goes straight to goToShare, which
        // makes setShareClick's publish-then-share flow work.
        if (status == 0) {
            baseActivity.show(baseActivity.getString(R.string.pause_ing), false);
        } else if (status == 1) {
            final String title = CommonUtils.delHTMLTag(resultBean.getTitle());
            // The 200-character limit is checked on the title with HTML tags removed, and only
            // when publishing. A 201-character title shows title_too_much and sends no request.
            if (title.length() > 200) {
                baseActivity.show(baseActivity.getString(R.string.title_too_much), true);
                return;
            } else {
                baseActivity.show(baseActivity.getString(R.string.collect_ing), false);
            }
        } else {
            // Any status other than 0 or 1 gets a plain progress indicator instead of a message.
            baseActivity.showProgress();
        }
        // The cached user id, project id and new status are sent, with an empty string for the
        // last parameter.
        ServerRequest request = Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), pid, status, "");
        request.execute(new Response<PublishResponseData>(PublishResponseData.class) {
            @Override
            public void onSucceed(PublishResponseData responseData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                // Progress is hidden for every success callback, but the bean, the list item and
                // the tracking event are updated only when the status code is 1.
                if (responseData.getStatusCode() == 1) {
                    // The shared bean is changed in place, so any list holding the same instance
                    // sees the new status even before it handles the event.
                    resultBean.setStatus(status);
                    String status_txt = resultBean.getStatus_txt();
                    // Only statuses 0 and 1 rewrite status_txt, to "未发布" or "收集中"; any other
                    // status keeps the text it had.
                    if (status == 0) {
                        status_txt = "未发布";
                        baseActivity.show(baseActivity.getString(R.string.pause_success), true);
                    } else if (status == 1) {
                        status_txt = "收集中";
                        goToShare(resultBean, true);
                    }
                    resultBean.setStatus_txt(status_txt);
                    // REFRESH_ITEM carries the changed bean so the subscriber can redraw that one
                    // item rather than reloading the list.
                    ProjectListMessageEvent projectListMessageEvent = new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_ITEM);
                    projectListMessageEvent.setData(resultBean);
                    EventBus.getDefault().post(projectListMessageEvent);

                    HashMap<String, Object> eventProperties = new HashMap<>();
                    // The project_publish event is tracked only when the response includes a
                    // publish payload; without one nothing is tracked.
                    if (responseData.getData() != null && responseData.getData().getProject_publish_payload() != null) {
                        eventProperties.put("project_id", responseData.getData().getProject_publish_payload().getProject_id());
                        eventProperties.put("project_origin", responseData.getData().getProject_publish_payload().getProject_origin());
                        eventProperties.put("project_scene", responseData.getData().getProject_publish_payload().getProject_scene());
                        eventProperties.put("publish_times", responseData.getData().getProject_publish_payload().getProject_times());
                        MTrack.getInstance().track("project_publish", eventProperties);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                // When the server reports an unbound phone, a BindMobileAlertDialog offers to log
                // out, which opens LoginActivity and finishes the host, or to continue.
                if (error == AppError.PHONE_NOT_BIND) {
                    BindMobileAlertDialog bindMobileAlertDialog = new BindMobileAlertDialog(baseActivity).builder();
                    bindMobileAlertDialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                        @Override
                        public void onLogout() {
                            AppManager.logout();
                            Intent intent = new Intent(baseActivity, LoginActivity.class);
                            baseActivity.startActivity(intent);
                            baseActivity.finish();
                        }

                        @Override
                        public void onRelease() {
                            // Continuing repeats the same request with the same status, bean and
                            // id, so the whole publish or pause flow, including the title check,
                            // runs again.
                            updateProjectStatus(status, resultBean, pid);
                        }
                    });
                    bindMobileAlertDialog.show();
                } else if (error == AppError.PROJECT_INVALID_WORD) {
                    // A rejected-wording error refreshes the list and opens AuditStateActivity
                    // with the project's title under the key "project_bean" and its id.
                    AppManager.refreshMyProjectList();
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, AuditStateActivity.class);
                    intent.putExtra("project_bean", resultBean.getTitle());
                    intent.putExtra("projectionId", pid);
                    baseActivity.startActivity(intent);
                } else if (error == AppError.SCORE_SCOPE_MAX_ERR) {
                    // A score-limit error only shows an acknowledgement dialog; the bean and list
                    // stay unchanged.
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                            .setPositiveButton(baseActivity.getString(R.string.i_know), v -> {
                                VdsAgent.lambdaOnClick(v);
                            })
                            .setTitle(baseActivity.getString(R.string.question_max_score));
                    iosAlertDialog.show();
                } else if (error == AppError.PUBLISH_ERR_WITH_AV) {
                    // For this error the dialog title is the message carried by the AppError
                    // itself rather than a string resource.
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(baseActivity).builder()
                            .setPositiveButton(baseActivity.getString(R.string.ok2), v -> {
                                VdsAgent.lambdaOnClick(v);
                            }).setTitle(error.getMsg());
                    iosAlertDialog.show();
                } else if (error == AppError.NEED_VIDEO_PROTOCOL) {
                    // 跳转到签协议页面
                    Intent intent = new Intent(baseActivity, CommonWebActivity.class);
                    // The project id is put into the signing path the same way the preview URL is
                    // built, but on top of Api.getBaseUrl() rather than Api.BASE_URL.
                    intent.putExtra("url_tag", Api.getBaseUrl() + "/m/project/sign/{PID}".replace("{PID}", pid));
                    intent.putExtra("show_navi", true);
                    intent.putExtra("theme", "white");
                    intent.putExtra("projectionId", pid);
                    intent.putExtra("project_title", resultBean.getTitle());
                    intent.putExtra("begin_desc", resultBean.getBegin_desc());
                    intent.putExtra("scene_type", resultBean.getScene_type());
                    baseActivity.startActivity(intent);
                } else {
                    // Errors not handled above fall back to the Response base class's default
                    // handling.
                    super.onError(error);
                }
            }
        });
    }

    /**
     * 项目复制
     */
    private void copyProject(final String projectionId, final String project_type, final String title, final String begin_desc) {
        // Copies a project into the current folder, then opens the editor on the new copy. An
        // empty or null id returns before any message or request.
        if (TextUtils.isEmpty(projectionId)) {
            return;
        }
        baseActivity.show(baseActivity.getString(R.string.copy_ing), false);
        // The copy title is "副本-" plus the original title, cut to 200 characters when it reaches
        // that length. A 250-character title gives 253 characters, which are cut to 200; a
        // 196-character title gives 199 and is kept whole.
        String tTitle = "副本-" + title;
        if (tTitle.length() >= 200) {
            tTitle = tTitle.substring(0, 200);
        }
        final String copyTitle = tTitle;
        // folderId comes from the field, so the copy lands in whichever folder setFolderId last
        // stored, or null if none was set.
        ServerRequest request = Api.copyProject(Caches.getString(CacheKey.USER_ID), projectionId, copyTitle, folderId, null);
        request.execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
            @Override
            public void onSucceed(CopyProjectResponseData responseData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                baseActivity.show("项目复制成功", true);
                // Only the create payload is null-checked here; getData() is assumed present,
                // since its project id is read below to build the editor URL.
                if (responseData.getData().getProject_create_payload() != null) {
                    HashMap<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("project_id", responseData.getData().getProject_create_payload().getProject_id());
                    eventProperties.put("project_origin", responseData.getData().getProject_create_payload().getProject_origin());
                    eventProperties.put("project_scene", responseData.getData().getProject_create_payload().getProject_scene());
                    MTrack.getInstance().track("project_create", eventProperties);
                }
                // After a successful copy the list is refreshed, and the editor opens on the new
                // project id with the copy title and the original's description and scene type.
                AppManager.refreshMyProjectList();
                Intent intent = new Intent(baseActivity, EditProjectWebActivity.class);
                intent.putExtra("theme", "white");
                intent.putExtra("show_navi", true);
                intent.putExtra("projectionId", responseData.getData().getProject_id());
                intent.putExtra("project_title", copyTitle);
                intent.putExtra("begin_desc", begin_desc);
                intent.putExtra("scene_type", project_type);
                intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + responseData.getData().getProject_id());
                baseActivity.startActivity(intent);
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                // The list is refreshed even when the copy fails, before any error message is
                // shown.
                AppManager.refreshMyProjectList();
                baseActivity.hideProgress();
                // The three limit errors get a dialog whose text depends on the cached
                // PACKAGE_STATUS flag. The default branch of the inner switch cannot run, because
                // this if admits only those three cases.
                if (error == AppError.PROJECT_COUNT_LIMITED || error == AppError.QUESTION_COUNT_MAX || error == AppError.TP_TOO_MANY_OPTION) {
                    String error_txt = "";
                    // A missing PACKAGE_STATUS entry counts as false, which selects the *_normal
                    // strings.
                    boolean isUltimate = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                    switch (error) {
                        case PROJECT_COUNT_LIMITED:
                            error_txt = isUltimate ? baseActivity.getResources().getString(R.string.limit_project_ultimate) :
                                    baseActivity.getResources().getString(R.string.limit_project_normal);
                            break;
                        case QUESTION_COUNT_MAX:
                            error_txt = isUltimate ? baseActivity.getResources().getString(R.string.limit_question_ultimate) :
                                    baseActivity.getResources().getString(R.string.limit_question_normal);
                            break;
                        case TP_TOO_MANY_OPTION:
                            error_txt = isUltimate ? baseActivity.getResources().getString(R.string.limit_option_ultimate) :
                                    baseActivity.getResources().getString(R.string.limit_option_normal);
                            break;
                        default:
                            break;
                    }
                    final IosAlertDialog dialog = new IosAlertDialog(baseActivity).builder().setTitle(error_txt);
                    dialog.setPositiveButton(baseActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    super.onError(error);
                }
            }
        });
    }

    /**
     * 删除项目
     */
    final void deleteProject(final String pid) {
        // Deletes the project on the server. The request is built before the deleting message
        // appears, and nothing is sent until execute.
        ServerRequest request = Api.delteProject(Caches.getString(CacheKey.USER_ID), pid, "");
        baseActivity.show(baseActivity.getString(R.string.delete_ing), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                baseActivity.show(baseActivity.getString(R.string.delete_success), true);
                // The delete_success message is shown for any success callback, while the list
                // refresh runs only when the status code is 1.
                if (responseData.getStatusCode() == 1) {
                    AppManager.refreshMyProjectList();
                }
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                // On failure any pull-to-refresh in progress is ended before the default error
                // handling and hiding of progress.
                if (mPtrFrameLayout != null) {
                    mPtrFrameLayout.refreshComplete();
                }
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }

    /**
     * 清空项目数据
     */
    final void clearReport(final ProjectListResponseData.ResultBean resultBean) {
        // Clears a project's collected responses on the server, then updates the bean's response
        // count and posts REFRESH_ITEM, so the item and the next action sheet show the new count.
        ServerRequest serverRequest = Api.cleanReport(resultBean.getId());
        baseActivity.show(baseActivity.getString(R.string.delete_ing), false);
        serverRequest.execute(new Response<CleanReportData>(CleanReportData.class) {
            @Override
            public void onSucceed(CleanReportData cleanReportData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                baseActivity.show(baseActivity.getString(R.string.delete_success), true);
                if (cleanReportData.getStatusCode() == 1) {
                    // The count comes from the server's reply rather than being set to zero, and
                    // getData() is read without a null check once the status code is 1.
                    resultBean.setRspd_count(cleanReportData.getData().getCount());
                    ProjectListMessageEvent message = new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_ITEM);
                    message.setData(resultBean);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }

    /**
     * 导出项目数据
     */
    final void exportReport(final ProjectListResponseData.ResultBean resultBean) {
        // Asks the server for an export of the project's data and hands the returned file URL to
        // DownloadManagerUtil. Nothing is downloaded unless the status code is 1 and a file URL is
        // present.
        ServerRequest request = Api.reportExport(resultBean.getId());
        baseActivity.show(baseActivity.getString(R.string.export_ing), false);
        request.execute(new Response<ExportReportData>(ExportReportData.class) {
            @Override
            public void onSucceed(ExportReportData exportReportData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                if (exportReportData.getStatusCode() == 1 && exportReportData.getData().getFile_url() != null) {
                    String url = exportReportData.getData().getFile_url();
                    // A URL not starting with "http" is treated as a server path: "/export/1.doc"
                    // becomes Api.getBaseUrl() + "/export/1.doc".
                    if (!url.startsWith("http")) {
                        url = Api.getBaseUrl() + url;
                    }
                    // The download uses the project title and the MIME type "application/msword",
                    // with the project id followed by the title as the last argument.
                    DownloadManagerUtil.downloadByManager(baseActivity, url, resultBean.getTitle(), "application/msword", resultBean.getId() + resultBean.getTitle());
                }
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }

    /**
     * 创建文件夹
     */
    private void createFolder(final String folderName) {
        // Sends the new folder name and reloads the whole list on success. Unlike the other
        // callbacks here, these do not check baseActivity for null, and success does not look at
        // the status code.
        ServerRequest request = Api.createFolder(folderName);
        baseActivity.show(baseActivity.getString(R.string.creating), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                baseActivity.hideProgress();
                refreshProjectList();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }

    /**
     * 重命名文件夹
     */
    private void reNameFolder(final String folderId, final String newName) {
        // Renames the folder on the server and reloads the whole list on success, under the saving
        // message. Its folderId parameter hides the field of the same name.
        ServerRequest request = Api.updateFolder(folderId, newName);
        baseActivity.show(baseActivity.getString(R.string.saving), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                refreshProjectList();
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }

    private void deleteFolder(final String folderId, final int deleteProject) {
        // Deletes the folder, and its projects too when deleteProject is 1. The whole list is
        // reloaded on success in both cases, but only the 1 case shows the projects-deleted
        // message.
        ServerRequest request = Api.deleteFolder(folderId, deleteProject);
        baseActivity.show(baseActivity.getString(R.string.saving), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                if (baseActivity == null) {
                    return;
                }
                baseActivity.hideProgress();
                if (deleteProject == 1) {
                    baseActivity.show(baseActivity.getString(R.string.delete_folder_delete_project_success), true);
                }
                refreshProjectList();
            }

            @Override
            public void onError(AppError error) {
                if (baseActivity == null) {
                    return;
                }
                super.onError(error);
                baseActivity.hideProgress();
            }
        });
    }


    /**
     * Sets the folder used by later preview, cowork, move and copy actions; it affects only sheets
     * and copies started after the call.
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }


}
