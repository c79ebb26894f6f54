/*
 * Shows the signed-in user's recycle bin of projects in a pull-to-refresh list and restores or
 * permanently deletes the selected projects on the server. Items are selected through the header
 * checkbox or through per-row RecycleMessageEvents received over EventBus. Each selection change
 * flips flags on the beans in recycleBeans, then calls checkTotalState, which rebuilds
 * selectProjectIds and updates the header icon and the animated action bar. The recover and delete
 * actions send those ids, and on success hide the bar and reload through getRecycleList. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListRecoverEvent;
import com.minotor.wenjuanwrap.models.RecycleMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.GetRecycleListResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.RecycleListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecycleListActivity extends BaseActivity {

    private RelativeLayout mEmpty_layout;
    private PtrFrameLayout mPtrFrameLayout;
    private ListView mRecycle_list;
    private View headerView;
    private RecycleListAdapter recycleListAdapter;
    /**
     * True only when checkTotalState last counted every bean as selected; the header checkbox
     * click reads it to choose between clearing and selecting all.
     */
    private boolean isAllSelect;
    private ImageView mCheckbox;
    private TextView mTotal_txt;
    private TextView mSelected_txt;
    private TextView mRecovery_txt;
    private TextView mDel_txt;
    private LinearLayout mSelect_linear;
    /**
     * Beans from the last non-empty load; their selected flags are the single source of selection
     * state, and the field stays null until such a load succeeds.
     */
    private List<GetRecycleListResponseData.RecycleBean> recycleBeans;
    /**
     * Derived list of selected project ids, recreated lazily and cleared on every checkTotalState
     * call; this is what the recover and delete actions send.
     */
    private List<String> selectProjectIds;
    private ImageView mEmpty_img;
    /**
     * True from the start of a hide animation until its end, so a show request arriving mid-hide
     * can stop the bar from being set to GONE.
     */
    private boolean isSelectHiding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_recycle_layout);
        setStatusBar(getResources().getColor(R.color.colorPrimary));
        showBackBtn();
        setTitle(getString(R.string.recycle));
        // Registration is needed for checkEvent to receive row toggles and must stay paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        bindViews();
        getRecycleList();
    }

    private void bindViews() {
        mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mRecycle_list = (ListView) findViewById(R.id.recycle_list);
        mSelected_txt = (TextView) findViewById(R.id.selected_txt);
        mRecovery_txt = (TextView) findViewById(R.id.recovery_txt);
        mDel_txt = (TextView) findViewById(R.id.del_txt);
        mEmpty_img = (ImageView) findViewById(R.id.empty_img);
        mSelect_linear = (LinearLayout) findViewById(R.id.select_linear);

        mRecovery_txt.setOnClickListener(onClickListener);
        mDel_txt.setOnClickListener(onClickListener);

        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // 下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getRecycleList();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the list content cannot be pulled down any
                // further, i.e. it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecycle_list, header);
            }
        });
    }

    private void getRecycleList(){
        ServerRequest request = Api.getRecycleList(Caches.getString(CacheKey.USER_ID));
        showProgress();
        request.execute(new Response<GetRecycleListResponseData>(GetRecycleListResponseData.class) {
            @Override
            public void onSucceed(GetRecycleListResponseData responseData) {
                // Called on both success and error so the pull header retracts regardless of how
                // the load was triggered.
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                // Only total_count decides between the empty view and the list; project_list is
                // not consulted here.
                if(responseData.getData().getTotal_count() == 0){
                    mEmpty_layout.setVisibility(View.VISIBLE);
                    mRecycle_list.setVisibility(View.GONE);
                }else{
                    mEmpty_layout.setVisibility(View.GONE);
                    recycleBeans = responseData.getData().getProject_list();
                    mRecycle_list.setVisibility(View.VISIBLE);
                    // The header is rebuilt with the new count, e.g. a total of 7 is passed as the
                    // string "7".
                    initHeaderView(responseData.getData().getTotal_count()+"");
                    // A new adapter is created around the newly returned list on every load
                    // instead of reusing the previous one.
                    recycleListAdapter = new RecycleListAdapter();
                    mRecycle_list.setAdapter(recycleListAdapter);
                    recycleListAdapter.setData(recycleBeans);
                    // Brings the selected count, header icon and action bar in line with the
                    // freshly loaded beans.
                    checkTotalState();
                }
            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * 从回收站恢复项目
     * @param projectIds 项目id列表
     */
    private void recoverFromRecycle(List<String> projectIds){
        // A null or empty selection does nothing, with no request and no feedback.
        if(projectIds != null && projectIds.size() != 0){
            // Joins ids with commas and no trailing separator, e.g. ["a","b","c"] becomes "a,b,c"
            // and ["a"] stays "a".
            String ids = "";
            for(int i = 0; i < projectIds.size(); i++){
                String id = projectIds.get(i);
                if(i == projectIds.size() - 1){
                    ids += id;
                }else{
                    ids += id+",";
                }
            }
            ServerRequest request = Api.recoverFromRecycle(Caches.getString(CacheKey.USER_ID),ids);
            show(getString(R.string.recycle_recovering),false);
            request.execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData responseData) {
                    hideProgress();
                    // A status code of 1 counts as success; any other code shows the server's
                    // error message and leaves the list and bar as they are.
                    if(responseData.getStatusCode() == 1){
                        // Informs EventBus subscribers of ProjectListRecoverEvent that projects
                        // came back; AppManager.refreshMyProjectList is called later, inside the
                        // delayed runnable.
                        EventBus.getDefault().post(new ProjectListRecoverEvent());
                        show(getString(R.string.recycle_recover_success),false);
                        // The 200 ms delay keeps the success message on screen briefly before the
                        // bar is hidden and the list reloads.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                hideProgress();
                                hideSelectLinear();
                                // Reloading rebuilds the header, adapter and selection from the
                                // server's current state.
                                getRecycleList();
                                AppManager.refreshMyProjectList();
                            }
                        }, 200);
                    }else{
                        showToast(responseData.getError().getMsg());
                    }
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    hideProgress();
                }
            });
        }
    }

    /**
     * 从回收站删除项目
     * @param projectIds 项目id列表
     */
    private void deleteFromRecycle(List<String> projectIds){
        // Same id joining as recovery, e.g. two ids give "a,b"; unlike recovery, success posts no
        // event and does not refresh the project list.
        if(projectIds != null && projectIds.size() != 0){
            String ids = "";
            for(int i = 0; i < projectIds.size(); i++){
                String id = projectIds.get(i);
                if(i == projectIds.size() - 1){
                    ids += id;
                }else{
                    ids += id+",";
                }
            }
            ServerRequest request = Api.deleteFromRecycle(Caches.getString(CacheKey.USER_ID),ids);
            show(getString(R.string.recycle_deleting),false);
            request.execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData responseData) {
                    hideProgress();
                    if(responseData.getStatusCode() == 1){
                        show(getString(R.string.recycle_delete_success),false);
                        // Same 200 ms pause as recovery, showing the deleted message before hiding
                        // the bar and reloading.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                hideProgress();
                                hideSelectLinear();
                                getRecycleList();
                            }
                        }, 200);
                    }else{
                        showToast(responseData.getError().getMsg());
                    }
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    hideProgress();
                }
            });
        }
    }

    private void initHeaderView(String totalNum){
        // Removes the previous header so repeated loads do not stack headers; the count check
        // skips removal when none is attached.
        if(headerView != null && mRecycle_list.getHeaderViewsCount() > 0){
            mRecycle_list.removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.recycle_header_layout,null);
        mCheckbox = (ImageView) headerView.findViewById(R.id.checkbox);
        mTotal_txt = (TextView) headerView.findViewById(R.id.total_txt);
        // Every "x" in the resource text is replaced by the count, so a total of 12 fills "12"
        // into each such position.
        String totalText = getString(R.string.recycle_all_item).replace("x",""+totalNum);
        mTotal_txt.setText(totalText);
        mRecycle_list.addHeaderView(headerView);
        // mCheckbox is a new view after each load, so the click listener must be attached again
        // here.
        mCheckbox.setOnClickListener(onClickListener);
    }

    private void showSelectLinear(){
        // Clearing the flag makes a running hide animation's end skip setting the bar to GONE.
        isSelectHiding = false;
        mSelect_linear.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.actionsheet_dialog_in);
        // fillAfter keeps the bar at the animation's final frame instead of snapping back.
        animation.setFillAfter(true);
        mSelect_linear.startAnimation(animation);
    }

    private void hideSelectLinear(){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.actionsheet_dialog_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only sets GONE if no showSelectLinear call cleared the flag while the hide was
                // running.
                if(isSelectHiding){
                    isSelectHiding = false;
                    mSelect_linear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Set before the animation starts so its end callback sees it.
        isSelectHiding = true;
        mSelect_linear.startAnimation(animation);
    }

    /**
     * 对全选图片和已选数量刷新
     */
    private void checkTotalState(){
        // Requires recycleBeans to be non-null, which holds only after a load that returned a
        // non-zero total.
        int totals = recycleBeans.size();
        int count = 0;
        if(selectProjectIds == null){
            selectProjectIds = new ArrayList<>();
        }
        // Rebuilt from scratch each time, so ids follow list order and repeated calls never
        // accumulate duplicates.
        selectProjectIds.clear();
        for(GetRecycleListResponseData.RecycleBean recycleBean : recycleBeans){
            if(recycleBean.isSelected()){
                count++;
                selectProjectIds.add(recycleBean.getProject_id());
            }
        }
        mSelected_txt.setText(getString(R.string.recycle_selected_item).replace("x",""+count));
        // Icon choice by count, e.g. with 5 beans: 3 selected gives the partial icon, 5 gives
        // checked, 0 gives unchecked and hides the bar.
        if(count > 0){
            // The bar is animated in only when it is hidden or being hidden, so further clicks do
            // not restart the animation.
            if(mSelect_linear.getVisibility() == View.GONE || isSelectHiding){
                showSelectLinear();
            }
            if(count == totals){
                isAllSelect = true;
                mCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
            }else {
                isAllSelect = false;
                mCheckbox.setBackgroundResource(R.drawable.checkbox_part);
            }
        }else{
            isAllSelect = false;
            // Hiding is started only while the bar is visible, so a zero count with the bar
            // already GONE does nothing to it.
            if(mSelect_linear.getVisibility() == View.VISIBLE){
                hideSelectLinear();
            }
            mCheckbox.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.checkbox://选中或取消全选
                    // A partial selection counts as not all selected, so one click from the
                    // partial state selects every bean.
                    if(isAllSelect){//如果已全选，则取消全选
                        for(GetRecycleListResponseData.RecycleBean recycleBean : recycleBeans){
                            recycleBean.setSelected(false);
                        }
                    }else{//否则，全选
                        for(GetRecycleListResponseData.RecycleBean recycleBean : recycleBeans){
                            recycleBean.setSelected(true);
                        }
                    }
                    // The updated flags are handed to the adapter before checkTotalState recounts
                    // them.
                    recycleListAdapter.setData(recycleBeans);
                    checkTotalState();
                    break;
                case R.id.recovery_txt://恢复项目
                    // Sends the ids as last rebuilt by checkTotalState, which runs after every
                    // selection change.
                    recoverFromRecycle(selectProjectIds);
                    break;
                case R.id.del_txt://删除项目
                    // Permanent deletion asks for confirmation first; the cancel listener is
                    // empty.
                    IosAlertDialog dialog = new IosAlertDialog(RecycleListActivity.this).builder()
                            .setTitle(getResources().getString(R.string.recycle_delete_forever))
                            .setMsg(getResources().getString(R.string.recycle_delete_tip));
                    dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads selectProjectIds when the user confirms, not when the dialog
                            // was opened.
                            deleteFromRecycle(selectProjectIds);
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(RecycleMessageEvent event){
        int position = event.getPosition();
        // The event's position is used directly as an index into recycleBeans.
        GetRecycleListResponseData.RecycleBean bean = recycleBeans.get(position);
        // Toggles one bean, then the adapter and header state are refreshed the same way as for
        // select-all.
        bean.setSelected(!bean.isSelected());
        recycleListAdapter.setData(recycleBeans);
        checkTotalState();
    }

    //统计事件
    @Override
    protected void onResume() {
        super.onResume();
        // Records an analytics event named "recycle_view" each time the screen comes to the
        // foreground.
        MobclickAgent.onEvent(this, "recycle_view");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
