/*
 * Lets the user edit one project's question list. It loads the project, shows its rows in a
 * RecyclerView, and turns taps, drags and popup menu choices into calls on EditProjectViewModel,
 * observing the LiveData each call returns. Loading always runs in a fixed order:
 * checkBeforeUpdate, then getSetting, then getProjectDetail, whose rows reach the adapter through
 * the getProjectData observer in bindData. viewModel.getP_state() gates changes, and only
 * STATE_CAN_EDIT lets edits through. Finished saves post a QuestionListMessageEvent on EventBus,
 * and refresh() answers by reloading the list.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.GridQuestionType;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckProjectResponseData;
import com.minotor.wenjuanwrap.network.data.FirstPageResponseData;
import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.ui.my_project.BindMobileAlertDialog;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.AuditStateActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectTitleActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.EditRecycleViewAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.LinearLayoutManagerWithScrollPaddingBottom;
import com.minotor.wenjuanwrap.ui.project_edit.edit.other.EditQuestionQuestionHelper;
import com.minotor.wenjuanwrap.ui.project_edit.edit.other.SpacesItemDecoration;
import com.minotor.wenjuanwrap.ui.project_edit.edit.viewmodel.EditProjectViewModel;
import com.minotor.wenjuanwrap.ui.project_edit.end_desc.TestEndDescListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.EndDescSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ThemeSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.QuestionTypePickerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.tips.EditTipsActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.sharpview.ArrowPopUpWindow;
import com.minotor.wenjuanwrap.widget.sharpview.LayoutGravity;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one onClick handles the toolbar and bottom-bar buttons
 * registered in bindViews.
 */
public class EditProjectActivityV2 extends BaseActivity implements View.OnClickListener {
    /**
     * Values compared with viewModel.getP_state(). Only STATE_CAN_EDIT lets row taps, drags, the
     * add button and the outlook button through. STATE_NEED_ARCHIVE leads to showWarning(true),
     * whose OK archives the project. STATE_DONT_NEED_ARCHIVE leads to showWarning(false), whose OK
     * pauses it. A state value outside these three makes the row callbacks do nothing.
     */
    public static final int STATE_CAN_EDIT = 0;
    public static final int STATE_NEED_ARCHIVE = 1;
    public static final int STATE_DONT_NEED_ARCHIVE = 2;
    /**
     * Project id read from the projectionId extra in onCreate. Every load and save call receives
     * it, and the guarded calls return without doing anything when it is empty.
     */
    private String pid;
    //top view
    private LinearLayout back_btn;
    /**
     * Publish button. checkBeforeUpdate shows it when the server reports can_edit 1 and makes it
     * INVISIBLE otherwise, which keeps its layout space. A successful archive, a successful pause
     * or a PAUSE_PROJECT event shows it again.
     */
    private LinearLayout right_btn;
    private TextView title_txt;
    /**
     * Save-status line under the title, set by showSaving, hideSavingSuccess and hideSavingError.
     */
    private TextView sub_title_txt;

    //recyclerView
    private RecyclerView mRv;
    /**
     * Kept as a field so the question-id scroll in bindData can call setToMiddle(true) on it
     * before scrolling.
     */
    private LinearLayoutManagerWithScrollPaddingBottom linearLayoutManagerWithScrollPaddingBottom;
    private EditRecycleViewAdapter editRecycleViewAdapter;
    /**
     * Pull-to-refresh container. A pull reloads the project detail, and both the data observer and
     * the error observer call refreshComplete so the header retracts whichever way the load ends.
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Scroll-to-top button. The scroll listener shows it while the list moves back toward the top
     * and hides it at the top or while moving down.
     */
    private ImageView toTop_img;

    //bottom view
    private LinearLayout setting_linear, preview_linear, add_linear, look_linear;
    private TextView mSetting_txt, add_txt, mPreview_txt;

    //必要变量
    private EditProjectViewModel viewModel;

    /**
     * Move targets computed in showPop when a popup opens and read later by that popup's up and
     * down handlers. They stay in the fields between popups.
     */
    private int previousPosition, nextPosition;

    /**
     * True from showSaving until hideSavingSuccess or hideSavingError runs. While it is set,
     * showPop returns at once, so no popup operation can start during a save.
     */
    private boolean isSaving = false;

    /**
     * Used only by updatePic, to decode a picked image Uri into a Bitmap.
     */
    private SelectPhotoManager selectPhotoManager;


    /**
     * Set while an ItemTouchHelper drag is in progress. checkCanDoRefresh reads it so that
     * dragging a row near the top cannot start a pull-to-refresh.
     */
    private boolean isDragging;

    //点击编辑后，题目将会发生变动，需告知全局其他地方
    private boolean hasBeenEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and unregistered in onDestroy. The two calls must stay paired, because
        // EventBus throws on a second registration of the same subscriber and keeps delivering to
        // a subscriber that was never unregistered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_edit_project_layout);
        // Project id and scene type come from the launching Intent. square is handed to the view
        // model and read back later through getSceneType, for example to pick the assess
        // end-description screen.
        pid = getIntent().getStringExtra("projectionId");
        String square = getIntent().getStringExtra("project_type");
        // Views must be bound first. The adapter below is attached to mRv, and the observers set
        // up in bindData use both the adapter and the pull-to-refresh layout.
        bindViews();

        // The view model is scoped to this activity, so it survives configuration changes. It
        // holds the question list, the edit state and the settings that this class reads on every
        // tap and drag.
        viewModel = ViewModelProviders.of(this).get(EditProjectViewModel.class);
        viewModel.setSceneType(square);
        editRecycleViewAdapter = new EditRecycleViewAdapter();
        editRecycleViewAdapter.setOnEditItemClickListener(onEditItemClickListener);
        mRv.setAdapter(editRecycleViewAdapter);
        // Observers on the view model's LiveData are attached before the first request, so the
        // first load finds them in place.
        bindData();
        // The photo manager is needed only by updatePic. The call after it starts the load chain:
        // checkBeforeUpdate, then getSetting, then getProjectDetail.
        selectPhotoManager = new SelectPhotoManager(this);
        //在整个编辑前，先调用
       checkBeforeUpdate(pid);
    }


    /**
     * Callbacks from EditRecycleViewAdapter rows. Item taps and operate taps pass through the same
     * p_state switch. In either state other than STATE_CAN_EDIT the user gets the pause or archive
     * prompt instead of the editor or the popup.
     */
    private EditRecycleViewAdapter.OnEditItemClickListener onEditItemClickListener = new EditRecycleViewAdapter.OnEditItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Negative positions are dropped before the state switch, so neither the editor nor
            // the warning is reached.
            if (position < 0) {
                return;
            }
            switch (viewModel.getP_state()) {
                case STATE_CAN_EDIT:
                    // Passes the row position and view type, the loaded project data, the scene
                    // type, pid and the current question list to EditQuestionQuestionHelper, which
                    // decides how to edit the row.
                    EditQuestionQuestionHelper.editAfterCheck(EditProjectActivityV2.this, position, editRecycleViewAdapter.getItemViewType(position), viewModel.getData(),viewModel.getSceneType(), pid, viewModel.getQuestions());
                    break;
                case STATE_NEED_ARCHIVE:
                    showWarning(true, position);
                    break;
                case STATE_DONT_NEED_ARCHIVE:
                    showWarning(false, position);
                    break;
            }

        }

        @Override
        public void onOperate(int position, View view) {
            switch (viewModel.getP_state()) {
                case STATE_CAN_EDIT:
                    // Opens the move, copy and delete popup anchored to the tapped operate view.
                    // showPop itself then checks isSaving and the position range.
                    showPop(EditProjectActivityV2.this, view, position);
                    break;
                case STATE_NEED_ARCHIVE:
                    showWarning(true, position);
                    break;
                case STATE_DONT_NEED_ARCHIVE:
                    showWarning(false, position);
                    break;
            }
        }

        @Override
        public void onAddQuestion() {
            // Sends the add-row tap through the bottom add button, so both paths share the state
            // check and the analytics event in onClick.
            add_linear.performClick();
        }

        @Override
        public void onEditTitle() {
            // viewModel.getData() must already be loaded here. The title, begin description and
            // object id come from it, and the result returns with REQUEST_TITLE_EDIT.
            ProjectResponseData.Data data = viewModel.getData();
            Intent intent = new Intent(EditProjectActivityV2.this, EditProjectTitleActivity.class);
            intent.putExtra("title", data.getTitle());
            intent.putExtra("desc", data.getBegin_desc());
            intent.putExtra("projectionId", data.get_id().get$oid());
            startActivityForResult(intent, REQUEST_TITLE_EDIT);
        }

        @Override
        public void onEditEndDesc() {
            ProjectResponseData.Data data = viewModel.getData();
            Intent intent = new Intent();
            // Only the exact scene type assess opens the score-range end-description list, which
            // gets pid and the score scope. Every other scene type opens the single
            // end-description screen with the current end_desc.
            if ("assess".equals(viewModel.getSceneType())) {
                intent.setClass(EditProjectActivityV2.this, TestEndDescListActivity.class);
                intent.putExtra("projectionId", pid);
                intent.putExtra("wj_data", data.getCustom_attr().getScore_scope());
            } else {
                intent.setClass(EditProjectActivityV2.this, EndDescSetActivity.class);
                intent.putExtra("end_desc", data.getEnd_desc());
                intent.putExtra("projectionId", pid);
            }
            startActivity(intent);
        }
    };

    /**
     * Connects the view model's LiveData to the UI. The project-data observer refills the adapter
     * and then picks a scroll target. The error observer only stops the loading indicators. The
     * try-order observer either refills the adapter or sends the reorder. The end-description
     * observer redraws one row.
     */
    private void bindData() {
        viewModel.getProjectData().observe(this, data -> {
            // Null values are skipped. None of the observers here act on null.
            if (data == null) {
                return;
            }
            // A negative project status is handled like a removed project. The edit_err_delete
            // message shows, the project list is refreshed, and the screen finishes 1300 ms later.
            // The return means this path neither stops the loading indicators nor fills the
            // adapter.
            if (data.t.getStatus() < 0) {
                show(getString(R.string.edit_err_delete), true);
                AppManager.refreshMyProjectList();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1300);
                return;
            }
            // Both loading indicators stop before the adapter is refilled: the pull-to-refresh
            // header and the progress shown by checkBeforeUpdate or a getProjectDetail call with
            // showAnim.
            mPtrFrameLayout.refreshComplete();
            hideProgress();
            ArrayList<ProjectResponseData.Question_list> questions = data.fo;

            // Along with the rows, the adapter gets the number of question pages, the
            // one-page-one-question flag, the scene type and the score scope from the project's
            // custom attributes.
            editRecycleViewAdapter.setData(data.fo, data.t.getQuestionpage_list().size(), viewModel.isOne_page_one_question(), viewModel.getSceneType(),data.t.getCustom_attr().getScore_scope());


            // Picking the scroll target, traced with 10 rows. A scrollPosition of 4 scrolls to row
            // 4. Integer.MAX_VALUE scrolls to row 9, the last. 0, -1 or 10 fall through to the
            // question-id search, which runs only when needScrollQid is non-empty; otherwise
            // nothing scrolls.
            int scrollPosition = data.f;
            String needScrollQid = data.s;
            if (scrollPosition > 0 && scrollPosition < questions.size()) {
                // Posted to the view's queue, so the scroll runs on a later main-loop turn than
                // the setData call above.
                mRv.post(() -> {
                    mRv.smoothScrollToPosition(scrollPosition);
                });
            } else if (scrollPosition == Integer.MAX_VALUE) {
                mRv.post(() -> {
                    mRv.smoothScrollToPosition(questions.size() - 1);
                });
            } else {
                if (!TextUtils.isEmpty(needScrollQid)) {
                    // Linear search for the first row whose question id equals needScrollQid. Rows
                    // with an empty id are skipped, and tempIndex stays -1 when nothing matches.
                    int tempIndex = -1;
                    for (int i = 0; i < questions.size(); i++) {
                        ProjectResponseData.Question_list item = questions.get(i);
                        if (TextUtils.isEmpty(item.getQuestion_id())) {
                            continue;
                        }
                        if (item.getQuestion_id().equals(needScrollQid)) {
                            tempIndex = i;
                            break;
                        }
                    }
                    // Both a miss and a match on row 0 are excluded, so neither scrolls nor opens
                    // a popup.
                    if (tempIndex > 0 && tempIndex < questions.size()) {
                        int jp = tempIndex;
                        mRv.post(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutManagerWithScrollPaddingBottom.setToMiddle(true);
                                mRv.smoothScrollToPosition(jp);
                                // 500 ms after the scroll starts, the holder at that adapter
                                // position is looked up again. Its delete_img view anchors the
                                // popup. If the holder is not laid out yet or has no delete_img,
                                // no popup opens.
                                mRv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RecyclerView.ViewHolder viewHolder = mRv.findViewHolderForAdapterPosition(jp);
                                        if (viewHolder != null) {
                                            View view = viewHolder.itemView.findViewById(R.id.delete_img);
                                            if (view != null) {
                                                showPop(EditProjectActivityV2.this, view, jp);
                                            }
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            }
        });
        // After a failed load only the indicators stop, and the rows already shown stay in the
        // adapter.
        viewModel.getProjectResponseError().observe(this, data -> {
            mPtrFrameLayout.refreshComplete();
            hideProgress();
        });
        // Result of trying a reorder. A false flag shows related_move_err and refills the adapter
        // from viewModel.getQuestions(). Otherwise the two ids in the result go to orderQuestion,
        // which saves them and reloads on success.
        viewModel.getTryOrderData().observe(this,data -> {
           if(data == null){
               return;
           }
           if(!data.f){
               show(getString(R.string.related_move_err),true);
               editRecycleViewAdapter.refreshData(viewModel.getQuestions());
           }else{
               orderQuestion(pid,data.s,data.t);
           }
        });
        viewModel.getTestEndDescData().observe(this,data -> {
             if(data == null){
                 return;
             }
             // The changed row index is notified from a new Handler post, so the redraw runs on a
             // later main-loop turn than the observer call.
             new Handler().post(() -> {
                 editRecycleViewAdapter.notifyItemChanged(data);
             });
        });
    }

    /**
     * Finds the views and attaches the layout manager, item decoration, click listeners,
     * pull-to-refresh handler, drag helper and scroll listener. It only registers callbacks; none
     * of them run until the user acts or data arrives.
     */
    private void bindViews() {
        mRv = findViewById(R.id.rv);
        mRv.addItemDecoration(new SpacesItemDecoration());
        linearLayoutManagerWithScrollPaddingBottom = new LinearLayoutManagerWithScrollPaddingBottom(this);
            mRv.setLayoutManager(linearLayoutManagerWithScrollPaddingBottom);
        mRv.setFocusableInTouchMode(false);
        mRv.requestFocus();

        add_linear = findViewById(R.id.add_linear);
        look_linear = findViewById(R.id.look_linear);
        setting_linear = findViewById(R.id.psetting_linear);
        preview_linear = findViewById(R.id.preview_linear);

        mSetting_txt = findViewById(R.id.setting_txt);
        mPreview_txt = findViewById(R.id.preview_txt);
        add_txt = findViewById(R.id.add_txt);

        back_btn = findViewById(R.id.back);
        toTop_img = findViewById(R.id.toTop_img);

        back_btn.setOnClickListener(this);
        right_btn = findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);

        title_txt = findViewById(R.id.title);
        title_txt.setText(getString(R.string.last_edit));
        sub_title_txt = findViewById(R.id.sub_title);

        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);
        add_linear.setOnClickListener(this);
        look_linear.setOnClickListener(this);
        setting_linear.setOnClickListener(this);
        preview_linear.setOnClickListener(this);
        toTop_img.setOnClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the RecyclerView itself can be pulled down at its top
                // and no drag is in progress.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRv, header) && !isDragging;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads without the progress dialog and with no scroll target. The header
                // is retracted by the observers in bindData when the load ends.
                getProjectDetail(pid, false, false);
            }
        });
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Long-press drag reordering. Rows are swapped in the view model's list while dragging,
        // and only clearView sends the final landing row to viewModel.orderQuestions, once per
        // drag.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Last target index that onMove accepted. clearView reads it after the drag ends.
            private int moveToPosition;
            // Most recently picked-up holder. It is kept because onSelectedChanged receives null
            // when a drag ends, and the put-down animation still needs the row's views.
            private RecyclerView.ViewHolder vh;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 (ACTION_STATE_IDLE) makes a row undraggable. In the two non-editable
                // states every row refuses, but only a drag attempt beyond index 1 also opens the
                // pause or archive prompt; rows 0 and 1 refuse silently.
                int position = viewHolder.getLayoutPosition();

                switch (viewModel.getP_state()) {
                    case STATE_CAN_EDIT:
                        break;
                    case STATE_NEED_ARCHIVE:
                        if (position > 1) {
                            showWarning(true, ItemTouchHelper.ACTION_STATE_IDLE);
                        }
                        return ItemTouchHelper.ACTION_STATE_IDLE;
                    case STATE_DONT_NEED_ARCHIVE:
                        if (position > 1) {
                            showWarning(false, ItemTouchHelper.ACTION_STATE_IDLE);
                        }
                        return ItemTouchHelper.ACTION_STATE_IDLE;
                    default:
                        return ItemTouchHelper.ACTION_STATE_IDLE;
                }

                // Rows that stay fixed while editable: indexes 0 and 1, the last row, and any
                // PrepareHolder. With 10 rows only rows 2 to 8 can be picked up, or rows 3 to 8
                // when preparePageCount is above zero.
                if (position == 0 || position == 1 || position == viewModel.getQuestions().size() - 1
                        || viewHolder instanceof EditRecycleViewAdapter.PrepareHolder) {
                    return ItemTouchHelper.ACTION_STATE_IDLE;
                }
                if (viewModel.preparePageCount > 0 && position == 2) {
                    return ItemTouchHelper.ACTION_STATE_IDLE;
                }
                // In one-page-one-question mode, PageHolder rows cannot be dragged either.
                if (viewModel.isOne_page_one_question() && viewHolder instanceof EditRecycleViewAdapter.PageHolder) {
                    return ItemTouchHelper.ACTION_STATE_IDLE;
                }
                // Swipe directions are declared too, but isItemViewSwipeEnabled returns false and
                // onSwiped is empty, so only vertical drags take effect.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // The fixed-row guard uses the layout position, while the swap uses adapter
                // positions. The target is clamped away from the fixed rows before anything moves.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = viewHolder1.getAdapterPosition();
                int position = viewHolder.getLayoutPosition();
                ArrayList<ProjectResponseData.Question_list> questions = viewModel.getQuestions();
                if (position == 0 || position == 1 || position == questions.size() - 1) {
                    return false;
                }
                if (viewModel.preparePageCount > 0 && position == 2) {
                    return false;
                }
                // Target clamping, traced with 10 rows. A drop on 0 or 1 becomes 2, and then 3
                // when preparePageCount is above zero, because the second check sees the value
                // already changed. A drop on 9 becomes 8. Each clamp applies only when the adapter
                // holds more than two items.
                if ((toPosition == 0 || toPosition == 1) && recyclerView.getAdapter().getItemCount() > 2) {
                    toPosition = 2;
                }
                if (viewModel.preparePageCount > 0 && toPosition == 2 && recyclerView.getAdapter().getItemCount() > 2) {
                    toPosition = 3;
                }
                if (toPosition == questions.size() - 1 && recyclerView.getAdapter().getItemCount() > 2) {
                    toPosition = questions.size() - 2;
                }
                // Swaps in the view model's list, then notifies the adapter so the dragged row
                // follows the finger. moveToPosition records where the row landed.
                Collections.swap(questions, fromPosition, toPosition);
                editRecycleViewAdapter.notifyItemMoved(fromPosition, toPosition);
                moveToPosition = toPosition;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // A non-null holder means a drag began. The row's parent, delete_img and flag_img
                // views rise to translationZ 15, the list is backed up in the view model, and
                // isDragging blocks pull-to-refresh. A null holder means the drag ended, and the
                // same views sink back.
                if (viewHolder != null) {
                    vh = viewHolder;
                    pickUpAnimation(vh.itemView.findViewById(R.id.parent));
                    pickUpAnimation(vh.itemView.findViewById(R.id.delete_img));
                    pickUpAnimation(vh.itemView.findViewById(R.id.flag_img));
                    viewModel.backUpQuestions();
                    isDragging = true;
                } else {
                    if (vh != null) {
                        putDownAnimation(vh.itemView.findViewById(R.id.parent));
                        putDownAnimation(vh.itemView.findViewById(R.id.delete_img));
                        putDownAnimation(vh.itemView.findViewById(R.id.flag_img));
                        isDragging = false;
                    }
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                isDragging = false;
                // Only a landing index inside 1 to size - 1 is sent. The row found there after the
                // swaps goes to viewModel.orderQuestions, and index 0 is never sent.
                if (moveToPosition > 0 && moveToPosition < viewModel.getQuestions().size()) {
                    ProjectResponseData.Question_list item = viewModel.getQuestions().get(moveToPosition);
                    viewModel.orderQuestions(item);
                }


            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press is how a drag starts. The popup's up and down items are the other way
                // to reorder.
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        }).attachToRecyclerView(mRv);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Toggles the scroll-to-top button by direction. At the very top it is hidden. A
                // dy above 10, moving toward later rows, hides it. A dy below -10 shows it.
                // Smaller steps leave it as it is.
                if (!recyclerView.canScrollVertically(-1)) {
                    toTop_img.setVisibility(View.GONE);
                    return;
                }

                if (dy > 10) {
                    toTop_img.setVisibility(View.GONE);
                } else if (dy < -10) {
                    toTop_img.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Asks the user to pause or archive before editing. It first checks the project again with the
     * cached user id and pid. A status of -1 or -2 shows edit_err_delete, refreshes the project
     * list and returns home after 1000 ms. Any other status opens an OK/cancel dialog whose OK
     * archives the project when needArchive is true and pauses it otherwise.
     */
    private void showWarning(final boolean needArchive, final int position) {
        Api.checkBeforeUpdate(Caches.getString(CacheKey.USER_ID), pid)
                .execute(new Response<CheckProjectResponseData>(CheckProjectResponseData.class) {
                    @Override
                    public void onSucceed(CheckProjectResponseData data) {
                        if (data.getData().getStatus() == -1 || data.getData().getStatus() == -2) {
                            show(getString(R.string.edit_err_delete), true);
                            AppManager.refreshMyProjectList();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppManager.goHomeActivityList(EditProjectActivityV2.this);
                                }
                            }, 1000);
                        } else {
                            String title = (getResources().getString(R.string.stop_collect)) + "？";
                            String msg = (getResources().getString(R.string.project_pause_tip));
                            // When viewModel.getStatus() is 2, the project_edit title and tip
                            // replace the stop_collect question and the pause tip.
                            if (viewModel.getStatus() == 2) {
                                title = getResources().getString(R.string.project_edit_title);
                                msg = getResources().getString(R.string.project_edit_tip);
                            }
                            IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder().setTitle(title).setMsg(msg);
                            // Cancel only refreshes the project list, and the project's state is
                            // left as it is.
                            builder.setNegativeButton((getResources().getString(R.string.cancel)), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppManager.refreshMyProjectList();
                                }
                            });
                            builder.setPositiveButton((getResources().getString(R.string.ok)), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (needArchive) {
                                        projectArchive(pid);
                                    } else {
                                        pauseProject(pid);
                                    }

                                }
                            });

                            builder.show();
                        }
                    }

                    // Errors go to the Response base handling only, and no dialog is shown.
                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                    }
                });
    }


    /**
     * Decodes a picked image away from the main thread. The map step runs on the io scheduler,
     * writes the Bitmap to a file with FileUtils.saveBitmap and recycles it. The consumer then
     * receives the File on the main thread. A null Uri returns without doing anything.
     */
    private void updatePic(final Uri uri, Consumer<File> consumer) {
        if (uri == null) {
            return;
        }
        Observable.just(uri)
                .map(new Function<Uri, File>() {
                    @Override
                    public File apply(Uri uri) throws Exception {
                        Bitmap bitmap = selectPhotoManager.decodeMediaUriAsBitmap(EditProjectActivityV2.this, uri);
                        File file;
                        if (bitmap != null) {
                            file = FileUtils.saveBitmap(bitmap);
                            bitmap.recycle();
                            return file;
                        }
                        // RxJava 2 turns a null returned from map into an error, so an image that
                        // cannot be decoded ends in the upload_err message below and never reaches
                        // the consumer.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    show(getString(R.string.upload_err), true);
                });
    }


    /**
     * Opens the edit tips screen at most once. It runs only when the cached created-project count
     * is 0 and HAS_EDIT is still false. It waits for the next global layout so add_txt has a
     * position, removes its listener on the first call, and stores HAS_EDIT before launching.
     */
    private void showTipsOrNot() {
        int project_count = Caches.getInt(CacheKey.CREATED_PROJECT_COUNT);
        final boolean hasWatchSquareBubble = Caches.getBoolean(CacheKey.HAS_EDIT, false);
        if (project_count == 0 && !hasWatchSquareBubble) {
            add_txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    add_txt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Caches.put(CacheKey.HAS_EDIT, true);
                    goToTipsActivity();
                }
            });
        }
    }

    /**
     * Measures two highlight boxes in window coordinates, shifted up by the status bar height. For
     * add_txt at x 100, y 1800, height 60, with a 50 px status bar and a 1080 px screen, loc1 is
     * {100, 1750, 980, 1810}; its third value is the screen width minus the left edge. loc2 holds
     * the right button's left, top, right and bottom edges.
     */
    private void goToTipsActivity() {

        int statusBarHeight = CommonUtils.getStatusBarHeight();
        int screenWidth = CommonUtils.getDisplayWidth();
        int[] locationOn = new int[2];
        add_txt.getLocationInWindow(locationOn);
        int width = add_txt.getWidth();
        int height = add_txt.getHeight();
        int[] loc1 = {locationOn[0], locationOn[1] - statusBarHeight,
                screenWidth - locationOn[0], locationOn[1] + height - statusBarHeight};
        right_btn.getLocationInWindow(locationOn);
        int width2 = right_btn.getWidth();
        int height2 = right_btn.getHeight();
        int[] loc2 = {locationOn[0], locationOn[1] - statusBarHeight,
                locationOn[0] + width2,
                locationOn[1] + height2 - statusBarHeight};
        Intent intent = new Intent(this, EditTipsActivity.class);
        intent.putExtra("loc1", loc1);
        intent.putExtra("loc2", loc2);
        startActivity(intent);
    }

    /**
     * Handles toolbar and bottom-bar clicks. The state, project data and scene type are read once
     * on entry. Buttons that need the data return early while it is null, which is before the
     * first detail load completes.
     */
    @Override
    public void onClick(View view) {
        int p_state = viewModel.getP_state();
        ProjectResponseData.Data data = viewModel.getData();
        String square = viewModel.getSceneType();
        switch (view.getId()) {
            case R.id.back:
                showStopEdit();
                break;
            case R.id.right_btn:
                // When a reorder left invalid jump logic, publishing asks first. do_publish clears
                // those jumps through clearErrJump(true), which then publishes; continue_edit just
                // closes the dialog.
                if (viewModel.isHasInvalidJumpLogic() && viewModel.isHasReordered()) {
                    new IosAlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.jump_err_tip))
                            .setPositiveButton(getString(R.string.do_publish), v -> {
                                clearErrJump(true);
                            }).
                            setNegativeButton(getString(R.string.continue_edit), v -> {
                            }).show();
                } else {
                    doPublish();
                }
                break;
            case R.id.add_linear:
                MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_add_question");
                // The analytics event is logged before the state gate, so it counts blocked taps
                // as well.
                if (p_state == STATE_DONT_NEED_ARCHIVE) {
                    showWarning(false, ItemTouchHelper.ACTION_STATE_IDLE);
                } else if (p_state == STATE_NEED_ARCHIVE) {
                    showWarning(true, ItemTouchHelper.ACTION_STATE_IDLE);
                } else if (p_state == STATE_CAN_EDIT) {
                    if (data == null) {
                        return;
                    }
                    // New questions always go to the last page. Its id is the last entry of the
                    // page id list, and newQuestionIndex is the number of question ids that page
                    // already holds; for example, 3 questions give index 3. A null or empty page
                    // id list makes the tap do nothing.
                    List<String> groups = data.getQuestionpage_id_list();
                    if (groups == null || groups.size() == 0) {
                        return;
                    }
                    List<ProjectResponseData.Questionpage_list> questionpage_list = data.getQuestionpage_list();
                    Intent it_q = new Intent(EditProjectActivityV2.this, QuestionTypePickerActivity.class);
                    it_q.putExtra("one_page_one_question", viewModel.isOne_page_one_question());
                    it_q.putExtra("projectionId", pid);
                    it_q.putExtra("project_type", square);
                    it_q.putExtra("page_id", groups.get(groups.size() - 1));
                    it_q.putExtra("newQuestionIndex", questionpage_list.get(questionpage_list.size() - 1).getQuestion_id_list().size());
                    // The picker replies through onActivityResult with REQUEST_NEW_QUESTION, and
                    // the sheet animation replaces the default transition.
                    startActivityForResult(it_q, REQUEST_NEW_QUESTION);
                    overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.no_anim);
                }
                break;
            case R.id.psetting_linear:
                if (data == null) {
                    return;
                }
                Intent it = new Intent(EditProjectActivityV2.this, ProjectSettingActivity.class);
                it.putExtra("projectionId", pid);
                startActivity(it);
                break;
            case R.id.preview_linear:
                MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_preview");
                if (data == null) {
                    return;
                }
                // Preview is allowed in every state. The {PID} placeholder in the path becomes
                // pid, and from_edit=preview is appended as the query.
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("projectionId", pid);
                intent.putExtra("project_title", data.getTitle());
                intent.putExtra("begin_desc", data.getBegin_desc());
                intent.putExtra("scene_type", square);
                intent.putExtra("theme", "white");
                intent.putExtra("url_tag", Api.BASE_URL + "/m/preview/{PID}".replace("{PID}", pid) + "?from_edit=preview");
                intent.putExtra("show_navi", true);
                intent.putExtra("short_id", data.getShort_id());
                startActivity(intent);

                break;
            // Opens the same web screen as preview, but it is gated on the edit state and tagged
            // from_edit=outlook.
            case R.id.look_linear:
                if (p_state == STATE_DONT_NEED_ARCHIVE) {
                    showWarning(false, ItemTouchHelper.ACTION_STATE_IDLE);
                } else if (p_state == STATE_NEED_ARCHIVE) {
                    showWarning(true, ItemTouchHelper.ACTION_STATE_IDLE);
                } else if (p_state == STATE_CAN_EDIT) {
                    if (data == null) {
                        return;
                    }
                    Intent intentWj = new Intent(EditProjectActivityV2.this, CommonWebActivity.class);
                    intentWj.putExtra("projectionId", pid);
                    intentWj.putExtra("project_title", data.getTitle());
                    intentWj.putExtra("begin_desc", data.getBegin_desc());
                    intentWj.putExtra("scene_type", square);
                    intentWj.putExtra("theme", "white");
                    intentWj.putExtra("url_tag", Api.BASE_URL + "/m/preview/{PID}".replace("{PID}", pid) + "?from_edit=outlook");
                    intentWj.putExtra("show_navi", true);
                    intentWj.putExtra("short_id", data.getShort_id());
                    startActivity(intentWj);
                }
                break;
            case R.id.toTop_img:
                mRv.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * When a reorder left invalid jump logic, leaving asks first: do_back clears the jumps through
     * clearErrJump(false) and then leaves. Otherwise the screen leaves at once, refreshing the
     * project list first only if an event set hasBeenEdit.
     */
    private void showStopEdit() {
        if (viewModel.isHasInvalidJumpLogic() && viewModel.isHasReordered()) {
            new IosAlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.jump_err_tip))
                    .setPositiveButton(getString(R.string.do_back), v -> {
                        clearErrJump(false);
                    }).
                    setNegativeButton(getString(R.string.continue_edit), v -> {
                    }).show();
        } else {
            if (hasBeenEdit) {
                AppManager.refreshMyProjectList();
                finishToProjectList();
            } else {
                finishToProjectList();
            }
        }
    }

    /**
     * Publishes using the row at index 0, whose title text and welcome text become the share title
     * and description. A null or empty list makes the call do nothing.
     */
    private void doPublish() {
        List<ProjectResponseData.Question_list> question_list = viewModel.getQuestions();
        if (question_list == null || question_list.size() <= 0) {
            return;
        }
        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_publish");
        ProjectResponseData.Question_list q_cover = question_list.get(0);
        String title = q_cover.getTitle_txt();
        String welcomeText = q_cover.getWelcome_txt();
        publishProject(pid, title, welcomeText);
    }


    /**
     * Brings up the home project list, then finishes this screen. Every exit path in this class
     * except publish, logout and audit goes through here.
     */
    private void finishToProjectList() {
        AppManager.goHomeActivityList(this);
        finish();
    }

    /**
     * Marks a save as in progress. showPop refuses to open until hideSavingSuccess or
     * hideSavingError clears isSaving.
     */
    private void showSaving() {
        isSaving = true;
        sub_title_txt.setText(getString(R.string.q_saving));
        sub_title_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Shows save_success for 1000 ms, then hides the line.
     */
    private void hideSavingSuccess() {
        isSaving = false;
        sub_title_txt.setText(getString(R.string.save_success));
        sub_title_txt.setVisibility(View.VISIBLE);
        sub_title_txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                sub_title_txt.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Hides the line at once. Callers that need an error message show their own dialog or message.
     */
    private void hideSavingError() {
        isSaving = false;
        sub_title_txt.setVisibility(View.GONE);
    }

    /**
     * Builds the popup for one row. The position must be from 1 to size - 1, so row 0 never gets
     * one, and no popup opens during a save. Move and copy availability comes from the row's
     * position and type. The chosen item runs its operation, and the popup appears 100 ms after
     * the list starts scrolling to the row.
     */
    private void showPop(final Context context, final View anchorViwe, final int position) {
        final ArrayList<ProjectResponseData.Question_list> questions = viewModel.getQuestions();
        if (isSaving) {
            return;
        }
        if (position < 1 || position > questions.size() - 1) {
            return;
        }
        final ProjectResponseData.Question_list question_list = questions.get(position);
        boolean canCopy = true;

        boolean canMoveUp = true;
        boolean canMoveDown = true;


        //复制
        if (question_list.getQuestion_type() == -4) {
            // Rows of type -4 cannot be copied, and deleting them goes through deletePrepare
            // instead.
            canCopy = false;

        }

        //上移

        if (position != 1 && position != 2) {
            // Up targets the row directly above, from row 3 onward. Traced with 10 rows: row 5
            // moves up to 4 and down to 6. Rows 1 and 2 cannot move up. Row 8, the second to last,
            // cannot move down.
            previousPosition = position - 1;
        } else {
            canMoveUp = false;
        }
        // When the view model reports hasVote, row 3 cannot move up either.
        if (viewModel.hasVote) {
            if (position == 3) {
                canMoveUp = false;
            }
        }
        // With prepare pages present, row 3 cannot move up. previousPosition is still set to 1,
        // but canMoveUp is false.
        if (viewModel.preparePageCount > 0) {
            if (position == 3) {
                canMoveUp = false;
                previousPosition = position - 2;
            }
        }

        //下移
        if (position != questions.size() - 2) {
            nextPosition = position + 1;
        } else {
            canMoveDown = false;
        }

        // Rows of type -5 offer only delete: copy and both moves are switched off whatever the
        // checks above decided.
        if(question_list.getQuestion_type() == -5){
            canCopy = false;
            canMoveDown = false;
            canMoveUp = false;
        }

        // The popup is 100 dp wide. The final copy lets the nested click handlers dismiss it.
        ArrowPopUpWindow pop = new ArrowPopUpWindow(context, (int) CommonUtils.dip2px(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        final ArrowPopUpWindow finalPop = pop;
        pop.setOnClickListener(canMoveUp, canMoveDown, canCopy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each popup action logs its analytics event with the row's question type under
                // q_type.
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("q_type", QuestionStructUtil.convert2ZhName(question_list));
                switch (view.getId()) {
                    case R.id.copy_linear:
                        // A birthday-address question displayed as delivery_address cannot be
                        // copied. The message shows, and the return skips the dismiss at the end,
                        // so the popup stays open.
                        if(question_list.getQuestion_type() == QuestionType.TYPE_BIRTHDAY_ADDRESS && "delivery_address".equals(question_list.getCustom_attr_data().getDisp_type())){
                            show(getString(R.string.copy_not_support),true);
                            return;
                        }
                        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_copy", eventMap);
                        // Rows of type -2 are copied as a whole page by their page id, and all
                        // other rows by their question id.
                        if (question_list.getQuestion_type() == -2) {
                            copyPage(pid, question_list.getQuestionpage_id());
                        } else {
                            copyQuestion(pid, question_list.getQuestion_id());
                        }
                        break;
                    case R.id.delete_linear:
                        // Deleting a type -5 row removes no question. After confirmation it sets
                        // vote_statistics_primary_switch and show_vote_rank to 0 through a project
                        // setting update. On status code 1 it posts SETTING_CHANGE, which reloads
                        // the settings and then the list. The early return leaves the popup open
                        // until OK dismisses it.
                        if (-5 == question_list.getQuestion_type()) {
                            IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder();
                            builder.setTitle(getResources().getString(R.string.delete_question_tip));
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finalPop.getPopupWindow().dismiss();
                                    TreeMap<String, Object> params = new TreeMap<>();
                                    params.put("vote_statistics_primary_switch", 0);
                                    params.put("show_vote_rank", 0);
                                    Api.updateProjectSet(pid, params).execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
                                        @Override
                                        public void onSucceed(ProjectSettingResponseData data) {
                                            if (data.getStatusCode() == 1) {
                                                show(getString(R.string.save_success), true);
                                                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
                                            }
                                        }

                                        @Override
                                        public void onError(AppError error) {
                                        }

                                    });

                                }
                            });
                            builder.show();
                            return;
                        }
                        // The delete event is logged before branching. Page rows are deleted at
                        // once with no dialog, while type -4 rows and question rows ask first.
                        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_delete", eventMap);
                        if (question_list.getQuestion_type() == -2) {
                            deletePage(pid, question_list.getQuestionpage_id());
                        } else if (question_list.getQuestion_type() == -4) {
                            IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder();
                            builder.setTitle(getResources().getString(R.string.delete_question_tip));
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deletePrepare(pid);
                                }
                            });

                            builder.show();
                        } else {
                            // If any of the four jump or display constraint lists is non-empty,
                            // the confirmation adds the delete_question_related_tip message.
                            boolean hasReference = false;
                            if (question_list.getJumpconstraint_id_list() != null && question_list.getJumpconstraint_id_list().size() > 0) {
                                hasReference = true;
                            }
                            if (question_list.getJumpconstraint_id_list2() != null && question_list.getJumpconstraint_id_list2().size() > 0) {
                                hasReference = true;
                            }
                            if (question_list.getDisplayconstraint_id_list() != null && question_list.getDisplayconstraint_id_list().size() > 0) {
                                hasReference = true;
                            }
                            if (question_list.getDisplayconstraint_id_list2() != null && question_list.getDisplayconstraint_id_list2().size() > 0) {
                                hasReference = true;
                            }
                            IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder();
                            if (hasReference) {
                                builder.setTitle(getResources().getString(R.string.delete_question_tip)).setMsg(getResources().getString(R.string.delete_question_related_tip));
                            } else {
                                builder.setTitle(getResources().getString(R.string.delete_question_tip));
                            }
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The view model receives the row position, not a question id.
                                    deleteQuestion(pid, position);
                                }
                            });

                            builder.show();

                        }
                        break;
                    case R.id.up_linear:
                        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_move", eventMap);
                        // The list is backed up, then the row bubbles up by adjacent swaps from
                        // position down to previousPosition. Moving row 5 to 4 takes one swap. The
                        // moved row is then handed to orderQuestions.
                        viewModel.backUpQuestions();
                        for (int i = position; i > previousPosition; i--) {
                            Collections.swap(questions, i, i - 1);
                            editRecycleViewAdapter.notifyItemMoved(i, i - 1);
                        }
                        viewModel.orderQuestions(question_list);
                        break;
                    case R.id.down_linear:
                        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_move", eventMap);
                        // Mirrors the up case, bubbling toward nextPosition. Moving row 5 down to
                        // 6 swaps rows 5 and 6.
                        viewModel.backUpQuestions();
                        for (int i = position; i < nextPosition; i++) {
                            Collections.swap(questions, i, i + 1);
                            editRecycleViewAdapter.notifyItemMoved(i, i + 1);
                        }
                        viewModel.orderQuestions(question_list);

                        break;
                }
                // Copy, move and page delete dismiss here. The copy refusal and the type -5 delete
                // return before this line and leave the popup open.
                finalPop.getPopupWindow().dismiss();
            }
        });
        // The list scrolls to the row first. After 100 ms the popup shows against the anchor,
        // offset by -9 dp and -14 dp.
        final LayoutGravity layoutGravity = new LayoutGravity(4);
        mRv.smoothScrollToPosition(position);
        mRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalPop.showBashOfAnchor(anchorViwe, layoutGravity, (int) CommonUtils.dip2px(-9), (int) CommonUtils.dip2px(-14));
            }
        }, 100);
    }

    /**
     * First step of loading. A Success with status -1 or -2 shows edit_err_delete and goes home
     * after 1000 ms. Any other Success sets the publish button from can_edit, shows progress,
     * calls getSetting(true) and may launch the tips screen. A Fail closes the screen only for
     * PROJECT_OWNER_NOT_MATCHED; other failures leave it open and unloaded.
     */
    private void checkBeforeUpdate(String pid) {
        viewModel.checkBeforeUpdate(pid).observe(this, data -> {
            if (data == null) {
                return;
            }
            CheckProjectResponseData passData = data.getData();
            switch (data.getStatus()) {
                case Success:
                    if (passData.getData().getStatus() == -1 || passData.getData().getStatus() == -2) {
                        show(getString(R.string.edit_err_delete), true);
                        AppManager.refreshMyProjectList();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.goHomeActivityList(EditProjectActivityV2.this);
                            }
                        }, 1000);
                    } else {
                        if (passData.getData().getCan_edit() == 1) {
                            right_btn.setVisibility(View.VISIBLE);
                        }else{
                            right_btn.setVisibility(View.INVISIBLE);
                        }
                        showProgress();
                        getSetting(true);
                        showTipsOrNot();
                    }
                    break;
                case Fail:
                    if (data.getError() == AppError.PROJECT_OWNER_NOT_MATCHED) {
                        finish();
                    }
                    break;
            }
        });
    }


    /**
     * Overloads that feed one loader. scrollLast true requests Integer.MAX_VALUE, otherwise -1.
     * The qId form also passes -1, together with the id to scroll to.
     */
    private void getProjectDetail(String pid, boolean showAnim, boolean scrollLast) {
        if (scrollLast) {
            getProjectDetail(pid, showAnim, Integer.MAX_VALUE, null);
        } else {
            getProjectDetail(pid, showAnim, -1, null);
        }
    }

    private void getProjectDetail(String pid, boolean showAnim, String qId) {
        getProjectDetail(pid, showAnim, -1, qId);
    }

    private void getProjectDetail(String pid, boolean showAnim, int scrollBottom, String qId) {
        // An empty pid stops the load. showAnim decides whether the progress dialog appears before
        // the view model request.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        if (showAnim) {
            showProgress();
        }
        viewModel.getProjectDetail(pid, showAnim, scrollBottom, qId);
    }

    /**
     * Publishes the project and handles each outcome. A title longer than 200 characters is
     * refused before any request. Success with status code 1 refreshes the project list, posts
     * RELEASE, opens the share screen with the HTML-stripped description and finishes. Each known
     * Fail code has its own branch, and unknown codes go to Response.handleResponseError.
     */
    final void publishProject(final String pid, final String t, final String o) {
        if (t.length() > 200) {
            show(getString(R.string.title_too_much), true);
            return;
        }
        show(getString(R.string.collect_ing), false);
        viewModel.publishProject(pid).observe(this, data -> {
            if (data == null) {
                return;
            }
            hideProgress();
            switch (data.getStatus()) {
                case Success:
                    if (data.getData().getStatusCode() == 1) {
                        AppManager.refreshMyProjectList();
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.RELEASE));
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("title", t);
                        intent.putExtra("projectionId", pid);
                        intent.putExtra("desc", CommonUtils.delHTMLTag(o));
                        intent.putExtra("project_type", viewModel.getSceneType());
                        intent.putExtra("short_id", viewModel.getShortId());
                        startActivity(intent);
                        finish();
                    }
                    break;
                case Fail:
                    AppError error = data.getError();
                    // An unbound phone opens a dialog. Logout clears the session and opens the
                    // login screen. Release calls publishProject again with the same arguments.
                    if (error == AppError.PHONE_NOT_BIND) {
                        BindMobileAlertDialog dialog = new BindMobileAlertDialog(EditProjectActivityV2.this).builder();
                        dialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                            @Override
                            public void onLogout() {
                                AppManager.logout();
                                Intent intent = new Intent(EditProjectActivityV2.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onRelease() {
                                publishProject(pid, t, o);
                            }

                        });
                        dialog.show();
                    } else if (error == AppError.PROJECT_INVALID_WORD) {
                        AppManager.refreshMyProjectList();
                        Intent intent = new Intent();
                        intent.setClass(EditProjectActivityV2.this, AuditStateActivity.class);
                        intent.putExtra("project_bean", t);
                        intent.putExtra("projectionId", pid);
                        startActivity(intent);
                        finish();
                    } else if (error == AppError.SCORE_SCOPE_MAX_ERR) {
                        new IosAlertDialog(this)
                                .builder()
                                .setPositiveButton(getString(R.string.i_know), v -> {

                                }).setTitle(getString(R.string.question_max_score)).show();
                    } else if (error == AppError.PUBLISH_ERR_WITH_AV) {
                        new IosAlertDialog(this)
                                .builder()
                                .setPositiveButton(getString(R.string.ok2), v -> {
                                }).setTitle(error.getMsg()).show();
                    } else if (error == AppError.NEED_VIDEO_PROTOCOL) {
                        // NEED_VIDEO_PROTOCOL opens the project's sign page in the web screen,
                        // with the URL built from Api.getBaseUrl(). This screen stays open.
                        Intent it_audit = new Intent(EditProjectActivityV2.this, CommonWebActivity.class);
                        String url = Api.getBaseUrl() + "/m/project/sign/{PID}".replace("{PID}", pid);
                        it_audit.putExtra("url_tag", url);
                        it_audit.putExtra("show_navi", true);
                        it_audit.putExtra("theme", "white");
                        it_audit.putExtra("projectionId", pid);
                        it_audit.putExtra("project_title", t);
                        it_audit.putExtra("begin_desc", o);
                        it_audit.putExtra("scene_type", viewModel.getSceneType());
                        startActivity(it_audit);
                    } else {
                        Response.handleResponseError(error);
                    }
                    break;
            }
        });
    }


    /**
     * Saves the theme, then the cover, in sequence. After the theme succeeds, a local file is
     * uploaded if one was given; otherwise pageImg is set as the cover. A failed theme save ends
     * the chain with the status line hidden.
     */
    private void setThemeAndFirstPage(String projectId, String themeId, String pageImg, File filePic) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.setThemeAndFirstPage(projectId, themeId).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    if (filePic != null) {
                        uploadFirstPagePic(filePic);
                    } else {
                        setFirstPage(pageImg);
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });

    }

    /**
     * Sets the cover from an image string; the BLANK choice passes an empty string. Only a Success
     * carrying status code 1 shows save_success.
     */
    private void setFirstPage(String pageImg) {
        showSaving();
        viewModel.setFirstPage(pid, pageImg).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    if (data.getData().getStatusCode() == 1) {
                        hideSavingSuccess();
                    } else {
                        hideSavingError();
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    /**
     * Uploads the decoded image file as the cover. Only status code 1 counts as success.
     */
    private void uploadFirstPagePic(File filePic) {
        showSaving();
        viewModel.uploadFirstPagePic(pid, filePic).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    if (data.getData().getStatusCode() == 1) {
                        hideSavingSuccess();
                    } else {
                        hideSavingError();
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    /**
     * Saves only the theme. Any Success shows save_success without checking a status code.
     */
    private void setTheme(String projectId, String themeId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.setTheme(projectId, themeId).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    /**
     * Adds a page. The status line shows success on any Success, but ADD is posted only on status
     * code 1, and refresh() then reloads and scrolls to the last row.
     */
    public void createPage(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.createPage(projectId).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    if (data.getData().getStatusCode() == 1) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.ADD));
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    /**
     * Loads the settings and, on success, the project detail with the same showAnim. On failure,
     * progress is hidden only when showAnim is true, which is the call checkBeforeUpdate makes
     * after showing progress.
     */
    private void getSetting(boolean showAnim) {
        viewModel.getSetting(pid).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    getProjectDetail(pid, showAnim, false);
                    break;
                case Fail:
                    if (showAnim) {
                        hideProgress();
                    }
                    break;
            }
        });
    }


    //归档
    private void projectArchive(String projectId) {
        // Archives behind a progress dialog. Only Success is acted on: the project list is
        // refreshed, the publish button shows and row 0 is redrawn.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showProgress();
        viewModel.projectArchive(projectId).observe(this, data -> {
            if (data == null) {
                return;
            }
            hideProgress();
            switch (data.getStatus()) {
                case Success:
                    AppManager.refreshMyProjectList();
                    right_btn.setVisibility(View.VISIBLE);
                    editRecycleViewAdapter.notifyItemChanged(0);
                    break;
            }
        });
    }

    /**
     * Pauses, with the same success handling as projectArchive. hideProgress runs for any non-null
     * result.
     */
    private void pauseProject(String projectId) {
        show(getString(R.string.pause_ing), false);
        viewModel.pauseProject(projectId).observe(this, data -> {
            if (data == null) {
                return;
            }
            hideProgress();
            switch (data.getStatus()) {
                case Success:
                    AppManager.refreshMyProjectList();
                    right_btn.setVisibility(View.VISIBLE);
                    editRecycleViewAdapter.notifyItemChanged(0);
                    break;
            }
        });
    }

    /**
     * Sends qId and afterId to the view model's orderQuestion. Success reloads the list. For the
     * random, disrupt and random-group errors, a dialog explains the failure and the list is
     * reloaded, so the rows shown match the server again after the local swap. Other errors go to
     * the generic handler with no reload.
     */
    private void orderQuestion(final String pid, String qId, String afterId) {
        showSaving();
        viewModel.orderQuestion(pid,qId,afterId).observe(this,data -> {
              if(data == null){
                  return;
              }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    getProjectDetail(pid, false, false);
                    break;
                case Fail:
                    hideSavingError();
                    AppError error = data.getError();
                    IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder()
                            .setTitle(getResources().getString(R.string.operation_fail));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    if (error == AppError.RANDOM_MOVE_FORBIDDEN_ERROR) {
                        builder.setMsg(getString(R.string.operation_fail_move_random));
                        builder.show();
                        getProjectDetail(pid, false, false);
                    } else if (error == AppError.DISRUPT_MOVE_FORBIDDEN_ERROR) {
                        builder.setMsg(getString(R.string.operation_fail_move_disrupt));
                        builder.show();
                        getProjectDetail(pid, false, false);
                    } else if (error == AppError.ORDER_QUESTION_RANDOM_GROUP_ERR) {
                        // This error replaces both the title and the button text of the dialog
                        // built above.
                        builder.setTitle(getString(R.string.app_error_order_random_group_fail));
                        builder.setPositiveButton(getResources().getString(R.string.i_know), v -> {
                        });
                        builder.show();
                        getProjectDetail(pid, false, false);
                    } else {
                        Response.handleResponseError(error);
                    }
            }
        });
    }


    //删除准备体
    private void deletePrepare(String projectId) {
        // Deletes through viewModel.deletePrepare. DELETE, posted only on status code 1, makes
        // refresh() reload the list.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.deletePrepare(projectId).observe(this, data -> {
            if (data == null) {
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    if (data.getData().getStatusCode() == 1) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.DELETE));
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });

    }


    //删除页
    private void deletePage(String projectId, String page_id) {
        // Same flow as deletePrepare, for the single page id given.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.deletePage(projectId,page_id).observe(this,data -> {
            if(data == null){
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    if (data.getData().getStatusCode() == 1) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.DELETE));
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    //复制页
    private void copyPage(String projectId, String page_id) {
        // On status code 1, posts COPY_QUESTION carrying the page id from the response. refresh()
        // passes that id on as the scroll target of the reload.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.copyPage(projectId,page_id).observe(this,data -> {
            if(data == null){
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    if (data.getData().getStatusCode() == 1) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.COPY_QUESTION, data.getData().getData().getPage_id()));
                    }
                    break;
                case Fail:
                    hideSavingError();
                    break;
            }
        });
    }

    //复制问题
    private void copyQuestion(String projectId, String question_id) {
        // On status code 1, posts COPY_QUESTION carrying the new question id from the response.
        // refresh() reloads with that id as the scroll target.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showSaving();
        viewModel.copyQuestion(projectId,question_id).observe(this,data -> {
            if(data == null){
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    if (data.getData().getStatusCode() == 1) {
                        EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.COPY_QUESTION, data.getData().getData().getQuestion_id()));
                    }
                    break;
                case Fail:
                    AppError appError = data.getError();
                    // Each of the three limit errors picks one of two texts, chosen by the cached
                    // PACKAGE_STATUS flag, which defaults to false. Every failure, limit or not,
                    // resets the status line.
                    if(appError == AppError.PROJECT_COUNT_LIMITED ||appError == AppError.QUESTION_COUNT_MAX
                            ||appError == AppError.TP_TOO_MANY_OPTION){
                        String limitString = "";
                        Boolean package_status = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                        switch(appError){
                            case PROJECT_COUNT_LIMITED:
                                limitString = package_status?getResources().getString(R.string.limit_project_ultimate):getResources().getString(R.string.limit_project_normal);
                                break;
                            case QUESTION_COUNT_MAX:
                                limitString = package_status?getResources().getString(R.string.limit_question_ultimate):getResources().getString(R.string.limit_question_normal);
                                break;
                            case TP_TOO_MANY_OPTION:
                                limitString = package_status?getResources().getString(R.string.limit_option_ultimate):getResources().getString(R.string.limit_option_normal);
                                break;
                        }
                        IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder()
                                .setTitle(limitString);
                        final IosAlertDialog finalBuilder = builder;
                        builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finalBuilder.dismiss();
                            }
                        });
                        builder.show();
                    }

                    hideSavingError();
                    break;
            }
        });
    }

    //删除问题
    private void deleteQuestion(String projectId, int position) {
        // Sends the row position to the view model. Success always posts DELETE, with no status
        // code check. Failure messages depend on the error, and no failure reloads the list.
        showSaving();
        viewModel.deleteQuestion(projectId,position).observe(this,data -> {
            if(data == null){
                return;
            }
            switch (data.getStatus()) {
                case Success:
                    hideSavingSuccess();
                    EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.DELETE));
                    break;
                case Fail:
                    hideSavingError();
                    AppError error = data.getError();
                    IosAlertDialog builder = new IosAlertDialog(EditProjectActivityV2.this).builder()
                            .setTitle(getResources().getString(R.string.operation_fail));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    if (error == AppError.RANDOM_DELETE_FORBIDDEN_ERROR) {
                        builder.setMsg(getString(R.string.operation_fail_delete_random));
                        builder.show();
                    } else if (error == AppError.DISRUPT_DELETE_FORBIDDEN_ERROR) {
                        builder.setMsg(getString(R.string.operation_fail_delete_disrupt));
                        builder.show();
                    } else if (error == AppError.DELETE_QUESTION_RANDOM_GROUP_ERR) {
                        builder.setTitle(getString(R.string.app_error_delete_random_group_fail));
                        builder.setPositiveButton(getResources().getString(R.string.i_know), v -> {
                        });
                        builder.show();
                    } else if (error == AppError.RELATE_DELETE) {
                        show(getString(R.string.app_error_relate_delete), true);
                    } else {
                        Response.handleResponseError(error);
                    }
                    break;
            }
        });
    }

    /**
     * Clears invalid jump logic, then either publishes or leaves the same way showStopEdit does.
     * Only Success goes on; any result hides progress, and on failure the user stays on this
     * screen.
     */
    private void clearErrJump(boolean publishAfter) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        show(getString(R.string.clearing), false);
        viewModel.clearErrJump(pid).observe(this, data -> {
            if (data == null) {
                return;
            }
            hideProgress();
            switch (data.getStatus()) {
                case Success:
                    if (publishAfter) {
                        doPublish();
                    } else {
                        if (hasBeenEdit) {
                            AppManager.refreshMyProjectList();
                            finishToProjectList();
                        } else {
                            finishToProjectList();
                        }
                    }
                    break;
            }
        });
    }

    private void pickUpAnimation(View v) {
        // Raises a view to translationZ 15 over 300 ms with deceleration. A null view, such as a
        // row without flag_img, is skipped.
        Log.d("pickUpAnimation", "pickUpAnimation");
        if (v == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationZ", 0, 15);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    private void putDownAnimation(View v) {
        // Reverses pickUpAnimation, animating translationZ from 15 back to 0 over the same 300 ms.
        Log.d("putDownAnimation", "putDownAnimation");
        if (v == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationZ", 15, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    //各类方法执行后，需要进行刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(QuestionListMessageEvent event) {
        // Handles change events posted by the save methods here or by any other poster, on the
        // main thread. ADD reloads and scrolls to the end. COPY_QUESTION reloads toward the
        // carried id. DELETE, UPDATE and REFRESH reload with no scroll target. SETTING_CHANGE
        // reloads the settings, then the detail. Every type that changes content sets hasBeenEdit,
        // so leaving refreshes the project list.
        switch (event.getType()) {
            case ADD:
                hasBeenEdit = true;
                getProjectDetail(pid, false, true);
                break;
            case DELETE:
                hasBeenEdit = true;
                getProjectDetail(pid, false, false);
                break;
            case UPDATE:
                hasBeenEdit = true;
                getProjectDetail(pid, false, false);
                break;
            case COPY_QUESTION:
                hasBeenEdit = true;
                getProjectDetail(pid, false, event.getqId());
                break;
            case SHOW_WARNING:
                // SHOW_WARNING opens the pause or archive prompt unless editing is already
                // allowed.
                switch (viewModel.getP_state()) {
                    case STATE_CAN_EDIT:
                        break;
                    case STATE_NEED_ARCHIVE:
                        showWarning(true, ItemTouchHelper.ACTION_STATE_IDLE);
                        break;
                    case STATE_DONT_NEED_ARCHIVE:
                        showWarning(false, ItemTouchHelper.ACTION_STATE_IDLE);
                        break;
                }
                break;
            case REFRESH:
                getProjectDetail(pid, false, false);
                break;
            // publishProject posts RELEASE and also finishes, so this screen closes on either
            // path.
            case RELEASE:
                finish();
                break;
            case SETTING_CHANGE:
                hasBeenEdit = true;
                getSetting(false);
                break;
            case PAUSE_PROJECT:
                // Updates the view model's status without a reload, shows the publish button and
                // redraws row 0.
                viewModel.changeStatusWithTitle(true);
                right_btn.setVisibility(View.VISIBLE);
                editRecycleViewAdapter.notifyItemChanged(0);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the toolbar back button, including the invalid-jump
        // prompt.
        showStopEdit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the view event on every resume, not only on creation.
        MobclickAgent.onEvent(EditProjectActivityV2.this, "edit_project_view");
    }


    /**
     * Request codes for onActivityResult. REQUEST_THEME results carry tData and pData.
     * REQUEST_NEW_QUESTION results carry a GridQuestionType under data. REQUEST_TITLE_EDIT is the
     * code the title editor is started with.
     */
    public static final int REQUEST_THEME = 3001;
    public static final int REQUEST_NEW_QUESTION = 3002;
    public static final int REQUEST_TITLE_EDIT = 3003;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_THEME) {
            // Result code RESULT_OK_THEME means the theme picker returned a choice. With both theme and page,
            // both are saved. With only a page, only the cover is saved. With only a theme, only
            // the theme is saved. With neither, nothing happens.
            if (resultCode == ThemeSetActivity.RESULT_OK_THEME) {
                // Either extra may be null, and the branches below choose by which ones are
                // present.
                GetThemeResponseData.ThemeData tData = (GetThemeResponseData.ThemeData) data.getSerializableExtra("tData");
                FirstPageResponseData.PageData pData = (FirstPageResponseData.PageData) data.getSerializableExtra("pData");
                if (tData != null && pData != null) {
                    switch (pData.getChoiceType()) {
                        case CUSTOM:
                            String url = pData.getCustomPicUri();
                            // Only non-http custom URIs are decoded and uploaded, so an http URI
                            // together with a theme saves nothing.
                            if (!url.startsWith("http")) {
                                updatePic(Uri.parse(url), new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        setThemeAndFirstPage(pid, tData.get_id().get$oid(), "", file);
                                    }
                                });
                            }
                            break;
                        case AVAILABLE:
                            // String concatenation turns whatever getImg returns into text before
                            // the save.
                            String img = "" + pData.getImg();
                            setThemeAndFirstPage(pid, tData.get_id().get$oid(), img, null);
                            break;
                        case BLANK:
                            setThemeAndFirstPage(pid, tData.get_id().get$oid(), "", null);
                            break;
                    }
                } else {
                    if (tData == null && pData != null) {
                        switch (pData.getChoiceType()) {
                            case CUSTOM:
                                // Without a theme, a custom picture is decoded and uploaded
                                // whatever its URI scheme.
                                updatePic(Uri.parse(pData.getCustomPicUri()), new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        uploadFirstPagePic(file);
                                    }
                                });
                                break;
                            case AVAILABLE:
                                setFirstPage("" + pData.getImg());
                                break;
                            case BLANK:
                                setFirstPage("");
                                break;
                        }
                    } else if (tData != null && pData == null) {
                        // A theme with an empty id is ignored.
                        String themeId = tData.get_id().get$oid();
                        if (!TextUtils.isEmpty(themeId)) {
                            setTheme(pid, themeId);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_NEW_QUESTION) {
            if (resultCode == RESULT_OK) {
                // The picked type is applied 200 ms later through add_txt's message queue, using
                // the project data and question list as they are at that moment.
                GridQuestionType type = (GridQuestionType) data.getSerializableExtra("data");
                if (type != null) {
                    final GridQuestionType finalType = type;
                    add_txt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EditQuestionQuestionHelper.addNewQuestion(EditProjectActivityV2.this, finalType, viewModel.getData(),viewModel.getSceneType(), pid, viewModel.getQuestions());
                        }
                    }, 200);
                }
            }
        }
    }
}
