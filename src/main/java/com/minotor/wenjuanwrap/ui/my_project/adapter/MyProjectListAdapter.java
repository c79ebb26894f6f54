/*
 * Binds a list of survey projects and folders to rows of one shared layout and turns taps on those
 * rows into screen launches, dialogs or host callbacks. getView fills a recycled row from the bean
 * at its position: folder beans (item type 0) show only the folder block, and all other beans show
 * the project card. Each bean's status chooses the label colour and the edit, report and more
 * handlers. Folder and share actions go back to the host through MyProjectListAdapterCallBack. The
 * user id and the enterprise-member flag are read from local storage when the adapter is built,
 * and setData or setHasHeader must be called before the list needs rows.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AdResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.AuditStateActivity;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * List adapter whose rows are built in getView; positions passed to callbacks index into the list
 * returned by getData.
 */
public class MyProjectListAdapter extends BaseSearchResultListAdapter<ProjectListResponseData.ResultBean> {
    /**
     * Backing list supplied by setData; stays null until the first setData call, and getCount then
     * reports zero.
     */
    private List<ProjectListResponseData.ResultBean> resultBeans;
    /**
     * Id of the signed-in user, read from Caches once in the constructor; getView compares each
     * project's creator id with it.
     */
    private String userId;
    /**
     * When true, the creator line shows the sharer's nickname with "共享"; otherwise it shows the
     * creator's nickname with "创建". The flag is also written to the cache each time the editor is
     * opened.
     */
    private boolean isOutCowork;
    /**
     * True only when the selected space has type "2" and the user is not its admin; folder count,
     * rename and delete are then hidden.
     */
    private boolean isEntMember;
    /**
     * Set by setHasHeader; when true, getView rewrites the top margins of both row blocks so the
     * first row sits flush.
     */
    private boolean hasHeader;

    /**
     * Host hooks for row actions. Every method gets the adapter position of the tapped row.
     */
    public interface MyProjectListAdapterCallBack {
        /**
         * The three folder hooks default to doing nothing, so a host whose list has no folders
         * only has to implement share and more.
         */
        default void onFolderRenameClick(int position) {}

        default void onFolderDeleteClick(int position) {}

        default void onFolderDetailClick(int position) {}

        /**
         * Called from the share button of a project card, after the analytics event is logged.
         */
        void onShareClick(int position);

        void onMoreClick(int position);
    }

    private AdResponseData.Data adData;

    /**
     * Host callback. While it is null, every row action that goes through it returns without doing
     * anything.
     */
    private MyProjectListAdapterCallBack myProjectListAdapterCallBack;

    public void setAdData(AdResponseData.Data adData) {
        this.adData = adData;
    }

    /**
     * Same as passing false: the creator line uses the creator's name, not the sharer's.
     */
    public MyProjectListAdapter() {
        this(false);
    }

    /**
     * Reads the member flag and the user id here, so a change of space or user after construction
     * is only picked up through refreshEntMember or a new adapter.
     */
    public MyProjectListAdapter(boolean isOutCowork) {
        refreshEntMember();
        // Cached user id; a project whose creator id equals it gets no creator line.
        userId = Caches.getString(CacheKey.USER_ID);
        this.isOutCowork = isOutCowork;
    }

    /**
     * Replaces the whole list reference without copying it and redraws every visible row.
     */
    public void setData(List<ProjectListResponseData.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        this.notifyDataSetChanged();
    }

    /**
     * Recomputes isEntMember from the space stored in Hawk under "selected_space". Call it before
     * a redraw after the user switches space.
     */
    public void refreshEntMember() {
        // Hawk returns the given default, null, when no space has been stored.
        SpaceData mSpaceMember = Hawk.get("selected_space", null);
        if (mSpaceMember != null) {
            // With no stored space this line is skipped and the flag keeps its last value, false
            // on a new adapter. Example: type "2" with isAdmin false gives true, and type "2" with
            // isAdmin true gives false.
            isEntMember = mSpaceMember.getSpace_type().equals("2")
                    && !mSpaceMember.isAdmin();
        }
    }

    /**
     * Returns the same list object given to setData, so the host can map a callback position back
     * to its bean.
     */
    public List<ProjectListResponseData.ResultBean> getData() {
        return resultBeans;
    }

    /**
     * Search variant required by the base class; the search key is ignored and the list is simply
     * set.
     */
    @Override
    public void setData(List<ProjectListResponseData.ResultBean> resultBeans, String searchkey) {
        this.setData(resultBeans);
    }

    /**
     * Null-tolerant so the list view can ask for a count before setData has been called.
     */
    @Override
    public int getCount() {
        return resultBeans == null ? 0 : resultBeans.size();
    }

    /**
     * Expects setData to have been called and the position to be within range.
     */
    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one row. The folder and project blocks share a layout, and one is hidden depending on
     * the item type, so a recycled row may come from either kind.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();
        Holder holder;
        View view = convertView;

        // Holder pattern: the views are looked up once per inflated row and are reused through the
        // tag on later binds.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_project_list_item, parent, false);
            holder.creatorTextView = view.findViewById(R.id.creatorTextView);
            holder.mTitle_txt = view.findViewById(R.id.title_txt);
            holder.mState_txt = view.findViewById(R.id.state_txt);
            holder.mAmount_txt = view.findViewById(R.id.amount_txt);
            holder.mEdit_linear = view.findViewById(R.id.edit_linear);
            holder.mData_linear = view.findViewById(R.id.data_linear);
            holder.mMore_linear = view.findViewById(R.id.more_linear);
            holder.mShare_linear = view.findViewById(R.id.share_linear);
            holder.mContainer = view.findViewById(R.id.container);
            holder.mBanner_img = view.findViewById(R.id.banner_img);
            holder.mFolderLayout = view.findViewById(R.id.folderLayout);
            holder.mFolder_title_txt = view.findViewById(R.id.folder_title_txt);
            holder.mFolder_num_txt = view.findViewById(R.id.folder_num_txt);
            holder.mFolder_rename_linear = view.findViewById(R.id.folder_rename_linear);
            holder.mFolder_delete_linear = view.findViewById(R.id.folder_delete_linear);
            holder.mWx_bonus_icon = view.findViewById(R.id.wx_bonus_icon);

            // The tag is how a recycled convertView gets its holder back in the else branch.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Without a header the layout's own margins are left alone. With one, both blocks get
        // their margin set on every bind, because a recycled row may have been row 0 before.
        if (hasHeader) {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.mContainer.getLayoutParams();
            RelativeLayout.LayoutParams folderLayoutParams = (RelativeLayout.LayoutParams) holder.mFolderLayout.getLayoutParams();
            // Row 0 gets margin 0 and every other row gets the pixel value CommonUtils.dip2px
            // returns for 12. Both blocks change together, so the spacing matches whichever block
            // is visible.
            if (position == 0) {
                contentParams.topMargin = 0;
                folderLayoutParams.topMargin = 0;
            } else {
                // The banner image's click listener is cleared only for rows after the first.
                contentParams.topMargin = (int) CommonUtils.dip2px((float) 12);
                holder.mBanner_img.setOnClickListener(null);
                folderLayoutParams.topMargin = (int) CommonUtils.dip2px((float) 12);
            }
            holder.mContainer.setLayoutParams(contentParams);
            holder.mFolderLayout.setLayoutParams(folderLayoutParams);
        }

        // The project card and folder block are both driven by this bean; item type 0 selects the
        // folder branch.
        ProjectListResponseData.ResultBean mBean = resultBeans.get(position);
        // Folder row: the card is hidden and the method returns early, so none of the project-only
        // bindings below run for it.
        if (mBean.getItem_type() == 0) {
            holder.mContainer.setVisibility(View.GONE);
            holder.mFolderLayout.setVisibility(View.VISIBLE);
            holder.mFolder_title_txt.setText(mBean.getName());
            // The project count is turned into a string and put into the folder_p_amount format
            // resource.
            holder.mFolder_num_txt.setText(String.format(context.getString(R.string.folder_p_amount), "" + mBean.getProject_count()));
            setFolderRenameClick(holder.mFolder_rename_linear, position);
            setFolderDeleteClick(holder.mFolder_delete_linear, position);
            setFolderDetailClick(holder.mFolderLayout, position);

            // INVISIBLE rather than GONE keeps the folder row's layout the same whether or not the
            // member restriction applies. Both branches set all three views so a recycled row
            // never keeps the other state.
            if (isEntMember) {
                holder.mFolder_num_txt.setVisibility(View.INVISIBLE);
                holder.mFolder_rename_linear.setVisibility(View.INVISIBLE);
                holder.mFolder_delete_linear.setVisibility(View.INVISIBLE);
            } else {
                holder.mFolder_num_txt.setVisibility(View.VISIBLE);
                holder.mFolder_rename_linear.setVisibility(View.VISIBLE);
                holder.mFolder_delete_linear.setVisibility(View.VISIBLE);
            }
            // Returned early: the project card's click handlers are not touched, but the card is
            // GONE so they cannot fire.
            return view;
        }
        // Both blocks have their visibility set explicitly, since a recycled folder row may arrive
        // here.
        holder.mContainer.setVisibility(View.VISIBLE);
        holder.mFolderLayout.setVisibility(View.GONE);

        // The user's own projects show no creator line. INVISIBLE keeps the line's space so card
        // heights stay equal.
        if (mBean.getCreator_id().equals(userId)) {
            holder.creatorTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.creatorTextView.setVisibility(View.VISIBLE);
            // Cleared first so a recycled row never keeps a previous name when the sharer or
            // creator, or its nickname, is null.
            holder.creatorTextView.setText("");
            // A list opened in out-cowork mode names who shared the project, and any other list
            // names who created it.
            if (isOutCowork) {
                if (mBean.getSharer() != null && mBean.getSharer().getNickname() != null) {
                    holder.creatorTextView.setText(mBean.getSharer().getNickname() + "共享");
                }
            } else {
                if (mBean.getCreator() != null && mBean.getCreator().getNickname() != null) {
                    holder.creatorTextView.setText(mBean.getCreator().getNickname() + "创建");
                }
            }
        }

        // Only the displayed title is passed through delHTMLTag; the edit intent below still
        // carries the raw title.
        holder.mTitle_txt.setText(CommonUtils.delHTMLTag(mBean.getTitle()));
        // The response count is turned into a string by concatenation, since setText(int) would
        // treat a bare int as a resource id.
        holder.mAmount_txt.setText("" + mBean.getRspd_count());
        holder.mState_txt.setText(mBean.getStatus_txt());
        setStateColor(holder.mState_txt, mBean);

        // The edit button and the whole card get the same status-based handler, so tapping
        // anywhere on the card acts like Edit.
        setEditClick(holder.mEdit_linear, mBean);
        setEditClick(holder.mContainer, mBean);
        setShareClick(holder.mShare_linear, position);
        setReportClick(holder.mData_linear, mBean);
        setMoreClick(holder.mMore_linear, mBean, position);

        // Both branches set visibility, so a recycled row does not keep the icon when the bean has
        // no lucky money.
        if (mBean.isHas_lucky_money()) {
            holder.mWx_bonus_icon.setVisibility(View.VISIBLE);
        } else {
            holder.mWx_bonus_icon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Each folder action forwards only the position and leaves the action itself to the host.
     */
    private void setFolderRenameClick(View view, int position) {
        view.setOnClickListener(v -> {
            if (myProjectListAdapterCallBack == null) {
                return;
            }
            myProjectListAdapterCallBack.onFolderRenameClick(position);
        });
    }

    private void setFolderDeleteClick(View view, int position) {
        view.setOnClickListener(v -> {
            if (myProjectListAdapterCallBack == null) {
                return;
            }
            myProjectListAdapterCallBack.onFolderDeleteClick(position);
        });
    }

    private void setFolderDetailClick(View view, int position) {
        view.setOnClickListener(v -> {
            if (myProjectListAdapterCallBack == null) {
                return;
            }
            myProjectListAdapterCallBack.onFolderDetailClick(position);
        });
    }

    /**
     * Chooses the tap handler from the project status. Statuses -2 and -1 get no handler, and a
     * status outside the listed cases leaves whatever listener the view already had.
     */
    private void setEditClick(View view, ProjectListResponseData.ResultBean resultBean) {
        final Context context = view.getContext();
        int status = resultBean.getStatus();
        switch (status) {
            case -2:
            case -1:
                view.setOnClickListener(null);
                break;
            // Statuses 0 and 1 open the web editor straight away, after logging the edit event and
            // caching the out-cowork flag, since the intent does not carry that flag.
            case 0:
            case 1:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "list_page_edit_click");
                        Caches.put(CacheKey.IS_OUT_COWORK, isOutCowork);
                        Intent intent = new Intent(context, EditProjectWebActivity.class);
                        intent.putExtra("theme", "white");
                        intent.putExtra("show_navi", true);
                        intent.putExtra("projectionId", resultBean.getId());
                        intent.putExtra("project_title", resultBean.getTitle());
                        intent.putExtra("begin_desc", resultBean.getBegin_desc());
                        intent.putExtra("scene_type", resultBean.getScene_type());
                        // The editor URL is Api.BASE_URL plus "/m/edit/" plus the project id, for
                        // example BASE_URL + "/m/edit/42" for id 42.
                        intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + resultBean.getId());

                        context.startActivity(intent);
                    }
                });
                break;
            // Status 2 asks for confirmation first. Cancel closes the dialog and does nothing
            // else, and OK asks the server to set the status to 0 before editing.
            case 2:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IosAlertDialog dialog = new IosAlertDialog(context).builder()
                                .setTitle(context.getResources().getString(R.string.project_edit_title))
                                .setMsg(context.getResources().getString(R.string.project_edit_tip));
                        dialog.setPositiveButton(context.getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the cached user id, the project id, target status 0 and an
                                // empty final string.
                                Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), resultBean.getId(), 0, "")
                                        .execute(new Response<ResponseData>(ResponseData.class) {
                                            @Override
                                            public void onSucceed(ResponseData result) {
                                                // Only status code 1 continues. The list is
                                                // refreshed so its status labels show the new state,
                                                // and then the same editor intent as for status 0 is
                                                // launched. Any other code, or an error, leaves the
                                                // user on the list.
                                                if (result.getStatusCode() == 1) {
                                                    AppManager.refreshMyProjectList();
                                                    MobclickAgent.onEvent(context, "list_page_edit_click");
                                                    Caches.put(CacheKey.IS_OUT_COWORK, isOutCowork);
                                                    Intent intent = new Intent(context, EditProjectWebActivity.class);
                                                    intent.putExtra("theme", "white");
                                                    intent.putExtra("show_navi", true);
                                                    intent.putExtra("projectionId", resultBean.getId());
                                                    intent.putExtra("project_title", resultBean.getTitle());
                                                    intent.putExtra("begin_desc", resultBean.getBegin_desc());
                                                    intent.putExtra("scene_type", resultBean.getScene_type());
                                                    intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + resultBean.getId());

                                                    context.startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onError(AppError error) {
                                                // Errors are handed to the base Response handling
                                                // unchanged.
                                                super.onError(error);
                                            }
                                        });
                            }
                        });
                        dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.show();
                    }
                });
                break;
            // Status 3 opens the editor directly with the same extras as statuses 0 and 1.
            case 3:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "list_page_edit_click");
                        Caches.put(CacheKey.IS_OUT_COWORK, isOutCowork);
                        Intent intent = new Intent(context, EditProjectWebActivity.class);
                        intent.putExtra("theme", "white");
                        intent.putExtra("show_navi", true);
                        intent.putExtra("projectionId", resultBean.getId());
                        intent.putExtra("project_title", resultBean.getTitle());
                        intent.putExtra("begin_desc", resultBean.getBegin_desc());
                        intent.putExtra("scene_type", resultBean.getScene_type());
                        intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + resultBean.getId());

                        context.startActivity(intent);
                    }
                });

                break;
            // A project under review opens the audit screen instead of the editor; the title is
            // sent under the "project_bean" key together with the project id.
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "list_page_edit_click");
                        Intent intent = new Intent();
                        intent.setClass(context, AuditStateActivity.class);
                        intent.putExtra("project_bean", resultBean.getTitle());
                        intent.putExtra("projectionId", resultBean.getId());
                        context.startActivity(intent);
                    }
                });

                break;
            // A project that failed review cannot be edited; an information dialog with a single
            // acknowledge button is shown.
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "list_page_edit_click");
                        IosAlertDialog dialog = new IosAlertDialog(context).builder()
                                .setTitle(context.getResources().getString(R.string.invalid_operation))
                                .setMsg(context.getResources().getString(R.string.invalid_tip2));
                        dialog.setPositiveButton(context.getResources().getString(R.string.i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.show();
                    }
                });

                break;
        }

    }

    /**
     * Share always logs the analytics event, even when no callback is set and nothing else
     * happens.
     */
    private void setShareClick(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "list_page_share_click");
                if (myProjectListAdapterCallBack == null) {
                    return;
                }
                myProjectListAdapterCallBack.onShareClick(position);
            }
        });

    }

    /**
     * Chooses the handler for the data/report button from the status.
     */
    private void setReportClick(View view, ProjectListResponseData.ResultBean resultBean) {
        final Context context = view.getContext();
        int status = resultBean.getStatus();
        // Cleared before the switch, so statuses with no case, such as -1 and -2, end up with no
        // handler on recycled rows.
        view.setOnClickListener(null);

        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(view.getContext(), "list_page_data_click");
                        Intent intent = new Intent(context, ProjectDataActivity.class);
                        intent.putExtra("project", resultBean);
                        // Sign-up projects and those with manual scoring open the report screen
                        // with index 1. Otherwise no index extra is sent and the screen uses its
                        // own default.
                        if (!TextUtils.isEmpty(resultBean.getScene_type()) && resultBean.getScene_type().equals("signup")) {
                            intent.putExtra("index", 1);
                        }
                        // Compared as "1".equals, so a null value simply does not match.
                        if ("1".equals(resultBean.getHas_manual_score())){
                            intent.putExtra("index", 1);
                        }
                        context.startActivity(intent);
                    }
                });
                break;
            // Under review: the report is not opened, and a dialog explains that the operation is
            // invalid.
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(view.getContext(), "list_page_data_click");
                        IosAlertDialog dialog = new IosAlertDialog(context).builder()
                                .setTitle(context.getResources().getString(R.string.invalid_operation))
                                .setMsg(context.getResources().getString(R.string.invalid_tip1));
                        dialog.setPositiveButton(context.getResources().getString(R.string.i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.show();
                    }
                });

                break;
            // Review failed: same blocked dialog as under review, but with a different message
            // resource.
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(view.getContext(), "list_page_data_click");
                        IosAlertDialog dialog = new IosAlertDialog(context).builder()
                                .setTitle(context.getResources().getString(R.string.invalid_operation))
                                .setMsg(context.getResources().getString(R.string.invalid_tip3));
                        dialog.setPositiveButton(context.getResources().getString(R.string.i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.show();
                    }
                });

                break;
        }
    }

    /**
     * Sets both the look and the action of the more button. The label and icon views are looked up
     * inside the passed view on every bind.
     */
    private void setMoreClick(View view, ProjectListResponseData.ResultBean resultBean, int position) {

        final Context context = view.getContext();
        ImageView mMore_img = (ImageView) view.findViewById(R.id.more_pic);
        TextView mMore_txt = (TextView) view.findViewById(R.id.more_txt);
        int status = resultBean.getStatus();
        // Every listed status shows the "more" label and icon and logs an analytics event on tap.
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                mMore_txt.setText(context.getString(R.string.project_list_more));
                mMore_img.setImageResource(R.drawable.project_more);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(view.getContext(), "list_page_more_click");
                        if (myProjectListAdapterCallBack == null) {
                            return;
                        }
                        myProjectListAdapterCallBack.onMoreClick(position);
                    }
                });
                break;
            // Any other status, for example -1 or -2, shows the delete label and icon. The tap
            // still goes to onMoreClick but logs no event, so the host must check the status to
            // decide what the tap means.
            default:
                mMore_txt.setText(context.getString(R.string.recycle_delete));
                mMore_img.setImageResource(R.drawable.project_delete);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myProjectListAdapterCallBack == null) {
                            return;
                        }
                        myProjectListAdapterCallBack.onMoreClick(position);
                    }
                });
                break;
        }


    }

    /**
     * Colours the status label and sets its left icon from the project status. A status with no
     * case leaves the previous colour and icon in place on recycled rows.
     */
    private void setStateColor(TextView mState_txt, ProjectListResponseData.ResultBean resultBean) {
        Context context = mState_txt.getContext();
        int status = resultBean.getStatus();
        // Red with the project_status_2 icon covers -2, -1, 2, 3 and both review states.
        switch (status) {
            case -2:
            case -1:
            case 2:
            case 3:
            case ProjectStatusConstant.STATUS_UNDER_REVIEW:
            case ProjectStatusConstant.STATUS_REVIEW_FAILED:
                mState_txt.setTextColor(context.getResources().getColor(R.color.status_red));
                mState_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.project_status_2), null, null, null);
                break;
            // Status 0 is yellow and status 1 is green, each with its own icon.
            case 0:
                mState_txt.setTextColor(context.getResources().getColor(R.color.status_yellow));
                mState_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.project_status_0), null, null, null);
                break;
            case 1:
                mState_txt.setTextColor(context.getResources().getColor(R.color.status_green));
                mState_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.project_status_1), null, null, null);
                break;
        }
    }


    /**
     * Can be set or replaced at any time, because the click handlers read the field when tapped,
     * not when bound.
     */
    public void setMyProjectListAdapterCallBack(MyProjectListAdapterCallBack myProjectListAdapterCallBack) {
        this.myProjectListAdapterCallBack = myProjectListAdapterCallBack;
    }

    /**
     * Takes effect on the next bind, so the host must redraw the list for it to apply to rows
     * already on screen.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Views of one inflated row, cached in its tag. Folder and project fields are both filled,
     * because a single layout holds both blocks.
     */
    class Holder {
        private TextView creatorTextView;
        private LinearLayout mContainer;
        private TextView mTitle_txt;
        private TextView mState_txt;
        private TextView mAmount_txt;
        private LinearLayout mEdit_linear;
        private LinearLayout mData_linear;
        private LinearLayout mMore_linear;
        private LinearLayout mShare_linear;
        private ImageView mBanner_img;
        private View mFolderLayout;
        private TextView mFolder_title_txt;
        private TextView mFolder_num_txt;
        private LinearLayout mFolder_rename_linear;
        private LinearLayout mFolder_delete_linear;
        private ImageView mWx_bonus_icon;
    }

}
