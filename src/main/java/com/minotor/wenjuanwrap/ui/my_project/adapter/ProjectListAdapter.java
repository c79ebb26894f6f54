/*
 * Binds a grid of home-page rows (folders, a create tile, a "more" row, a feedback banner and
 * project cards) from a list of ProjectV3, and turns taps into screen launches or an EventBus
 * folder event. getItemViewType picks the layout for each row, onCreateViewHolder inflates it and
 * sizes the card layouts from trueItemWidth, and onBindViewHolder fills it. Binding also stores
 * the row position and an operation code as view tags, which the holders' click handlers read
 * back. Enterprise-member state, the tab key and the folder id are shared fields set from outside
 * and read both while binding and on click. Until refreshData supplies a list, the adapter reports
 * zero items.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.FolderActionSheetDialog;
import com.minotor.wenjuanwrap.ui.my_project.ProjectActionDialog;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.AuditStateActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for any row whose folder is set, checked before the row's own listType,
     * so a folder row never falls through to the project layouts.
     */
    public final int ITEM_TYPE_FOLDER = 100;

    private Context context;
    private List<ProjectV3> projectV3List;

    /**
     * Decides whether the "more" buttons on folder cards are hidden and whether the stricter rules
     * in ProjectViewHolder.onClick and share apply.
     */
    private boolean isEntMember; // 是否企业成员（非管理员）
    /**
     * Cached copy of the locally stored space. Binding reads its type to decide whether creator
     * names are shown.
     */
    private CurrentSpaceData currentSpace = null;


    /**
     * Read once at construction. It is compared with the creator's oid to tell another person's
     * project from the user's own, so it must be non-null whenever an enterprise member taps a
     * card.
     */
    private String userId;

    /**
     * Compared with "filter_tab_cowork" to show creators and to flag edits as coming from outside
     * co-work. It is also forwarded to ProjectActionDialog.
     */
    private String tabKey; // 列表类型
    /**
     * A non-empty value means the list is showing a folder's contents, which is one condition of
     * the member guard in ProjectViewHolder.onClick.
     */
    private String folderId; // 文件夹id

    private String packageVersion = null;

    /**
     * Target width in pixels for folder, create and project cards. Their height and padding are
     * scaled from it in setViewParams.
     */
    private int trueItemWidth;

    /**
     * Reads the member state, user id and stored package version up front, so changes to those
     * stores after construction are seen only through refreshEntMember.
     */
    public ProjectListAdapter(Context ctx, int trueItemWidth) {
        this.context = ctx;
        refreshEntMember();
        userId = Caches.getString(CacheKey.USER_ID);
        this.trueItemWidth = trueItemWidth;

        packageVersion = Hawk.get("package_version");
    }

    /**
     * Reloads the space from local storage. If none is stored, isEntMember keeps its previous
     * value (false on a fresh adapter) and currentSpace becomes null, which also hides the creator
     * labels outside the co-work tab.
     */
    public void refreshEntMember() {
        currentSpace = CommonUtils.getCurrentSpaceFromLocal();
        if (currentSpace != null) {
            // 企业成员不显示更多按钮
            isEntMember = currentSpace.getSpaceType().equals("2") && !currentSpace.isAdmin();
        }
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Replaces the whole list by reference and redraws every row. Pass refreshMember as true after
     * the user switches space, so the member flag and creator rules follow the new space.
     */
    public void refreshData(List<ProjectV3> data, boolean refreshMember) {
        this.projectV3List = data;
        if (refreshMember) {
            refreshEntMember();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The folder check comes first. Otherwise listType drives onCreateViewHolder: 1 is the
        // create tile, 2 the more row, 3 the feedback banner, and any other value is a project
        // card.
        if (projectV3List.get(position).getFolder() != null) {
            return ITEM_TYPE_FOLDER;
        } else {
            return projectV3List.get(position).getListType();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOLDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_project_folder, parent, false);
            // Only folder, create and project cards get the fixed size. The more row and the
            // banner keep the sizes from their XML.
            setViewParams(view, true);
            return new FolderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_project_create, parent, false);
            setViewParams(view, false);
            return new CreateViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_project_more, parent, false);
            return new MoreViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_banner_feedback, parent, false);
            return new BannerFeedbackViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_project, parent, false);
            setViewParams(view, false);
            return new ProjectViewHolder(view);
        }
    }

    /**
     * Keeps a 165:190 aspect ratio. For example, a trueItemWidth of 330 gives a height of
     * (int)(330*190/165) = 380. A folder card also gets an even padding of (int)(330*5/165f) = 10
     * on every side.
     */
    private void setViewParams(View view, boolean isFolderLayout) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = trueItemWidth;
        // 修改尺寸
        params.height = (int) (trueItemWidth * 190f / 165);
        view.setLayoutParams(params);

        if (isFolderLayout) {
            // child view
            int padding = (int) (trueItemWidth * 5 / 165f);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same position is also saved as a view tag below, because the click handlers look the
        // row up again through projectV3List.get(tag).
        ProjectV3 projectV3 = projectV3List.get(position);

        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.titleTextView.setText(projectV3.getFolder().getName());
            folderViewHolder.numberTextView.setText(String.format(context.getString(R.string.folder_p_amount), projectV3.getFolder().getProject_count()));

            // Creators are shown on the co-work tab and in any space whose type is not "1". When
            // currentSpace is null, only the tab decides.
            if ("filter_tab_cowork".equals(tabKey) || (currentSpace != null && !currentSpace.getSpaceType().equals("1"))) {
                folderViewHolder.creatorTextView.setVisibility(View.VISIBLE);
                folderViewHolder.creatorLabel.setVisibility(View.VISIBLE);
                if (projectV3.getCreator() != null && projectV3.getCreator().getNickname() != null) {
                    folderViewHolder.creatorTextView.setText(projectV3.getCreator().getNickname());
                }
            } else {
                folderViewHolder.creatorTextView.setVisibility(View.GONE);
                folderViewHolder.creatorLabel.setVisibility(View.GONE);
            }

            // Enterprise members (space type "2" and not admin) get no folder action sheet, so the
            // more icon is removed from the layout.
            if (isEntMember) {
                folderViewHolder.moreImageView.setVisibility(View.GONE);
            } else {
                folderViewHolder.moreImageView.setVisibility(View.VISIBLE);
            }
            // FolderViewHolder.onClick casts this tag back to int to find the folder row.
            folderViewHolder.moreImageView.setTag(position);

            // A folder with zero projects hides the cover view. Any positive count shows it.
            if (projectV3.getFolder().getProject_count() == 0) {
                folderViewHolder.coverView.setVisibility(View.GONE);
            } else {
                folderViewHolder.coverView.setVisibility(View.VISIBLE);
            }

            if (projectV3.getFolder().isTop()) {
                folderViewHolder.topTextView.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.topTextView.setVisibility(View.GONE);
            }

            // Tag for the whole-card tap that posts the SHOW_FOLDER event.
            folderViewHolder.itemView.setTag(position);
        } else if (holder instanceof ProjectViewHolder) {
            ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;

            // Same creator-visibility rule as for folder cards, applied to project cards.
            if ("filter_tab_cowork".equals(tabKey) || (currentSpace != null && !currentSpace.getSpaceType().equals("1"))) {
                projectViewHolder.creatorTextView.setVisibility(View.VISIBLE);
                projectViewHolder.creatorLabel.setVisibility(View.VISIBLE);
                if (projectV3.getCreator() != null && projectV3.getCreator().getNickname() != null) {
                    projectViewHolder.creatorTextView.setText(projectV3.getCreator().getNickname());
                }
            } else {
                projectViewHolder.creatorTextView.setVisibility(View.GONE);
                projectViewHolder.creatorLabel.setVisibility(View.GONE);
            }

            String title = CommonUtils.delHTMLTag(projectV3.getTitle());
            projectViewHolder.titleTextView.setText(title);
            // The badge reads as status text, a middle dot, then the display response count.
            projectViewHolder.stateTextView.setText(projectV3.getStatus_txt() + "·" + projectV3.getDisplayRspdCount());
            // ProjectStatusConstant must return a string that Color.parseColor accepts, or binding
            // throws IllegalArgumentException.
            int statusColor = Color.parseColor(ProjectStatusConstant.getColorByStatus(projectV3.getStatus()));
            projectViewHolder.stateTextView.setTextColor(statusColor);
            // mutate() gives this row its own drawable state, so setting the status background
            // colour does not recolour every other view that loaded the same resource.
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.xml_rounded_view_project).mutate();
            drawable.setColor(Color.parseColor(ProjectStatusConstant.getBgColorByStatus(projectV3.getStatus())));
            projectViewHolder.stateTextView.setBackground(drawable);

            // Each status branch sets both the badge icon and the action button. The operation
            // code stored under tag_project_op is what goTextView's click handler acts on,
            // whatever label is shown.
            if (projectV3.getStatus() == ProjectStatusConstant.STATUS_COLLECTING) {

                projectViewHolder.stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_project_status_green, 0, 0, 0);
                // While collecting, report users always get "look answer". Other users get it only
                // once at least one response exists; with zero responses the button invites
                // answers through share instead.
                if (projectV3.isReportUser()) {
                    projectViewHolder.goTextView.setText(R.string.look_answer);
                    projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_LOOK_ANSWER);
                } else {
                    if (projectV3.getRspd_count() > 0) {
                        projectViewHolder.goTextView.setText(R.string.look_answer);
                        projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_LOOK_ANSWER);
                    } else {
                        projectViewHolder.goTextView.setText(R.string.invite_answer);
                        projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_INVITE_ANSWER);
                    }
                }
            } else if (projectV3.getStatus() == ProjectStatusConstant.STATUS_UNDER_REVIEW) {
                projectViewHolder.stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_project_status_red, 0, 0, 0);
                // Under review, the label says reviewing but the stored operation is
                // OP_INVITE_ANSWER, so a tap still goes through share.
                projectViewHolder.goTextView.setText(R.string.reviewing);
                projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_INVITE_ANSWER);
            } else if (projectV3.getStatus() == ProjectStatusConstant.STATUS_REVIEW_FAILED) {
                projectViewHolder.stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_project_status, 0, 0, 0);
                projectViewHolder.goTextView.setText(R.string.request_re_review);
                // A failed review offers a re-review request, handled by AuditStateActivity.
                projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_REVIEW);
            } else {
                // For every other status, report users can only view answers, and everyone else
                // continues editing.
                if (projectV3.isReportUser()) {
                    projectViewHolder.goTextView.setText(R.string.look_answer);
                    projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_LOOK_ANSWER);
                } else {
                    projectViewHolder.goTextView.setText(R.string.continue_editing);
                    projectViewHolder.goTextView.setTag(R.id.tag_project_op, OP_EDIT);
                }

                // The yellow icon marks only STATUS_NOT. All remaining statuses share the plain
                // icon.
                if (projectV3.getStatus() == ProjectStatusConstant.STATUS_NOT) {
                    projectViewHolder.stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_project_status_yellow, 0, 0, 0);
                } else {
                    projectViewHolder.stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_project_status, 0, 0, 0);
                }
            }

            projectViewHolder.topLayout.setTag(position);
            // The position uses the plain tag slot, while the operation code uses the keyed slot
            // tag_project_op, so setting one does not overwrite the other.
            projectViewHolder.goTextView.setTag(position);
        } else if (holder instanceof CreateViewHolder) {
            CreateViewHolder cvh = (CreateViewHolder) holder;
            // A list with more than one row means something besides the create tile exists, so the
            // tile shows the example text. With only itself it asks for a first project.
            if (projectV3List.size() > 1) {
                cvh.createTextView.setText(R.string.example_create_project);
            } else {
                cvh.createTextView.setText(R.string.create_first_project);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards the window before refreshData has ever supplied a list.
        return projectV3List == null ? 0 : projectV3List.size();
    }

    /**
     * Holds one folder card. Both the more icon and the whole card route to the one onClick, which
     * tells them apart by view id.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleTextView;
        private TextView creatorTextView;
        private TextView creatorLabel;
        private TextView numberTextView;
        private ImageView moreImageView;
        private View coverView;
        private TextView topTextView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            topTextView = itemView.findViewById(R.id.topTextView);
            titleTextView = itemView.findViewById(R.id.folderTitleTextView);
            creatorTextView = itemView.findViewById(R.id.creatorTextView);
            creatorLabel = itemView.findViewById(R.id.creatorLabel);
            numberTextView = itemView.findViewById(R.id.numberTextView);
            moreImageView = itemView.findViewById(R.id.moreImageView);
            coverView = itemView.findViewById(R.id.coverView);

            moreImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.moreImageView) {
                // The tag was set to the adapter position in onBindViewHolder. Reading it here
                // assumes the list has not been replaced since that bind.
                int pos = (int) v.getTag();
                ProjectV3 projectV3 = projectV3List.get(pos);

                // The folder fields are added only when the row really holds a folder. The creator
                // id and project id are sent in every case, and creator_id is null when the
                // creator is missing.
                Intent intent = new Intent(context, FolderActionSheetDialog.class);
                if (projectV3.getFolder() != null) {
                    intent.putExtra("is_top", projectV3.getFolder().isTop());
                    intent.putExtra("folder_id", projectV3.getFolder().getOid());
                    intent.putExtra("folder_name", projectV3.getFolder().getName());
                    intent.putExtra("project_count", projectV3.getFolder().getProject_count());
                }
                intent.putExtra("creator_id", projectV3.getCreator() != null ? projectV3.getCreator().getOid() : null);
                intent.putExtra("project_id", projectV3.getId());
                intent.putExtra("selection", -1);
                context.startActivity(intent);
            } else if (v.getId() == R.id.folderItemLayout) {
                int pos = (int) v.getTag();
                ProjectV3 projectV3 = projectV3List.get(pos);

                HomePageMessageEvent ev = new HomePageMessageEvent<ProjectV3>(HomePageMessageEvent.Type.SHOW_FOLDER);
                ev.setData(projectV3);
                EventBus.getDefault().post(ev);
            }
        }
    }

    /**
     * Operation codes stored on goTextView under tag_project_op during binding and matched in
     * ProjectViewHolder.onClick.
     */
    private final int OP_LOOK_ANSWER = 1;
    private final int OP_INVITE_ANSWER = 2;
    private final int OP_REVIEW = 3;
    private final int OP_EDIT = 4;

    /**
     * Holds one project card. A tap on topLayout opens the action dialog, and a tap on goTextView
     * runs the bound operation.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView stateTextView;
        private TextView titleTextView;
        private TextView creatorTextView;
        private TextView creatorLabel;
        private TextView goTextView;
        private ImageView moreImageView;
        private ConstraintLayout topLayout;

        public ProjectViewHolder(@NonNull View itemView) {
            super(itemView);

            stateTextView = itemView.findViewById(R.id.stateTextView);
            titleTextView = itemView.findViewById(R.id.projectTitleTextView);
            creatorTextView = itemView.findViewById(R.id.creatorTextView);
            creatorLabel = itemView.findViewById(R.id.creatorLabel);
            goTextView = itemView.findViewById(R.id.goTextView);
            goTextView.setOnClickListener(this);
            topLayout = itemView.findViewById(R.id.topLayout);
            topLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.topLayout) {
                int pos = (int) v.getTag();
                ProjectV3 projectV3 = projectV3List.get(pos);

                // 360-scene and video projects end the tap with a notice before any other
                // handling, both here and for the action button.
                if (SceneType.SCENE_TYPE_360.getServerCode().equals(projectV3.getScene_type())) {
                    // 第三方360，提示编辑和数据请到网页操作
                    CommonUtils.check360Tip(context, projectV3.getId());
                    return;
                }

                if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(projectV3.getScene_type())) {
                    // 视频问卷
                    CommonUtils.showVideoNotSupportDialog(context);
                    return;
                }

                // An enterprise member who opens, inside a folder, a report project created by
                // someone else that failed review gets a message on HomeActivity. A missing
                // creator counts as someone else. Every other case opens ProjectActionDialog.
                if (isEntMember
                        && (projectV3.getCreator() == null || !userId.equals(projectV3.getCreator().getOid()))
                        && !TextUtils.isEmpty(folderId)
                        && projectV3.getStatus() == ProjectStatusConstant.STATUS_REVIEW_FAILED
                        && projectV3.isReportUser()) {

                    // 企业成员打开文件夹中他人创建的审核不通过项目时，弹出提示
                    if (context instanceof HomeActivity) {
                        if (projectV3.getStatus() == ProjectStatusConstant.STATUS_REVIEW_FAILED) {
                            ((HomeActivity) context).show("项目审核不通过，暂无法操作", true);
                        } else {
                            ((HomeActivity) context).show("项目审核中，暂无法操作", true);
                        }
                    }
                } else {

                    // selection is fixed at -1. The folder id and tab key travel with the project
                    // so the dialog knows the list it came from.
                    Intent intent = new Intent(context, ProjectActionDialog.class);
                    intent.putExtra("project", projectV3);
                    intent.putExtra("selection", -1);
                    intent.putExtra("folder_id", folderId);
                    intent.putExtra("tab_key", tabKey);
                    context.startActivity(intent);
                }

            } else if (v.getId() == R.id.goTextView) {
                int pos = (int) v.getTag();
                // Unboxing requires that binding stored an operation code. Every project status
                // branch in onBindViewHolder does so.
                int opTag = (int) v.getTag(R.id.tag_project_op);
                ProjectV3 projectV3 = projectV3List.get(pos);

                if (SceneType.SCENE_TYPE_360.getServerCode().equals(projectV3.getScene_type())) {
                    // 第三方360，提示编辑和数据请到网页操作
                    CommonUtils.check360Tip(context, projectV3.getId());
                    return;
                }

                if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(projectV3.getScene_type())) {
                    // 视频问卷
                    CommonUtils.showVideoNotSupportDialog(context);
                    return;
                }

                if (opTag == OP_LOOK_ANSWER) {
                    // 查看
                    MobclickAgent.onEvent(context, "list_page_data_click");
                    Intent intent = new Intent(context, ProjectDataActivity.class);
                    intent.putExtra("project", projectV3);
                    if (!TextUtils.isEmpty(projectV3.getScene_type())) {
                        // Only the FORM_2 scene opens the data screen with index 1. Other scenes,
                        // or an empty scene type, send no index extra.
                        if (projectV3.getScene_type().equals(SceneType.SCENE_TYPE_FORM_2.getServerCode())) {
                            intent.putExtra("index", 1);
                        }
                    }
                    context.startActivity(intent);
                } else if (opTag == OP_INVITE_ANSWER) {
                    share(projectV3);
                } else if (opTag == OP_REVIEW) {
                    // Sends the title under "project_bean" and the id under "projectionId" to the
                    // audit status screen.
                    Intent intent2 = new Intent();
                    intent2.setClass(context, AuditStateActivity.class);
                    intent2.putExtra("project_bean", projectV3.getTitle());
                    intent2.putExtra("projectionId", projectV3.getId());
                    context.startActivity(intent2);
                } else if (opTag == OP_EDIT) {
                    MobclickAgent.onEvent(context, "list_page_edit_click");

                    Intent intent = new Intent(context, EditProjectWebActivity.class);
                    intent.putExtra("theme", "white");
                    intent.putExtra("projectionId", projectV3.getId());
                    intent.putExtra("project_title", projectV3.getTitle());
                    intent.putExtra("scene_type", projectV3.getScene_type());
                    // True only when the list is the co-work tab, so the editor can tell a project
                    // that the user co-works on.
                    intent.putExtra("is_out_cowork", "filter_tab_cowork".equals(tabKey));
                    // The editor page address is built from the API base plus /m/edit/ and the
                    // project id. For an id "abc" that gives BASE_URL + "/m/edit/abc".
                    intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + projectV3.getId());
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * The click is logged even when projectV3 is null. Only a non-null project goes on to the
     * permission check or straight to sharing.
     */
    private void share(ProjectV3 projectV3) {
        MobclickAgent.onEvent(context, "list_page_share_click");
        if (projectV3 != null) {

            // Same "someone else's project" test as in the card guard: a missing creator or a
            // creator oid different from userId.
            boolean isMember = isEntMember && (projectV3.getCreator() == null || !userId.equals(projectV3.getCreator().getOid()));

            if (isMember) {
                // 企业成员分享他人项目前先校验协作权限
                Api.coworkCheckPermission(projectV3.getId(), 2).execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData responseData) {

                        // Share opens only from onSucceed, and only when the check answers 1.
                        if (responseData != null && responseData.getStatusCode() == 1) {
                            goToShare(projectV3);
                        }
                    }
                });
            } else {
                goToShare(projectV3);
            }
        }
    }

    /**
     * A test-type pType replaces the project's scene with the exam scene code, so ShareActivity
     * treats it as an exam. Otherwise the stored scene type is sent unchanged.
     */
    private void goToShare(ProjectV3 projectV3) {

        String scene = projectV3.getScene_type();
        if (QuestionStructUtil.isTest(projectV3.getpType())) {
            scene = SceneType.SCENE_TYPE_EXAM.getServerCode();
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("project_type", scene);
        intent.putExtra("projectionId", projectV3.getId());
        intent.putExtra("short_id", projectV3.getShort_id());
        intent.putExtra("status", projectV3.getStatus());
        context.startActivity(intent);
        // Raises a shared flag after the share screen is launched, for other code to act on.
        TempConstants.refreshProjectList = true;
    }

    /**
     * Holds the create tile. A tap anywhere on createLayout opens CreateNewDialog, with no data
     * passed.
     */
    class CreateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout createLayout;
        private TextView createTextView;

        public CreateViewHolder(@NonNull View itemView) {
            super(itemView);
            createLayout = itemView.findViewById(R.id.createLayout);
            createLayout.setOnClickListener(this);
            createTextView = itemView.findViewById(R.id.createTextView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.createLayout) {
                Intent intentCreateNew = new Intent(context, CreateNewDialog.class);
                context.startActivity(intentCreateNew);
            }
        }
    }

    /**
     * Holds the "more" row. Its item view gets a click listener whose handler does nothing.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Holds the feedback banner. A tap on it opens a fixed feedback page in CommonWebActivity with
     * the white theme, using the item view's own context instead of the adapter's.
     */
    class BannerFeedbackViewHolder extends RecyclerView.ViewHolder {

        public BannerFeedbackViewHolder(@NonNull View itemView) {
            super(itemView);

            LinearLayout feedbackBanner = itemView.findViewById(R.id.feedbackBanner);

            feedbackBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentWithUrl = new Intent(itemView.getContext(), CommonWebActivity.class);
                    intentWithUrl.putExtra("theme", "white");
                    intentWithUrl.putExtra("url_tag", "https://survey.example/s/feedback/?group=android");
                    itemView.getContext().startActivity(intentWithUrl);
                }
            });
        }
    }
}
