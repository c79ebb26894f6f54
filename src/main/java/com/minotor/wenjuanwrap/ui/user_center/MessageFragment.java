/*
 * Shows one category of user messages in a paged list that supports pull-to-refresh, and lets the
 * user swipe a row to reveal a delete area. Tapping a row opens the screen or link that the
 * message points to. The category is passed in through getInstance and chooses both the server
 * query and how taps are handled. getData fetches the current page and either replaces or extends
 * resultBeans before giving them to the adapter. Pull-to-refresh goes back to page one through
 * resetAndSearch, while load-more first advances page and steps it back if the request fails.
 * currentViewHolder records the one row whose delete area may be open, so that refresh, list
 * drags, deletion and swiping another row can close it.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.MessageResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.discovery.ArticleDetailActivity;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.user_center.adapter.MessageListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainerForRecyclerView;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private RecyclerView mSearch_result_list;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainerForRecyclerView mLoadMoreListViewContainer;

    private BaseActivity baseActivity;
    /**
     * Total page count from the last successful response. It is only tested for zero, and
     * resetAndSearch sets it back to 0.
     */
    private int totalPage;
    /**
     * 1-based index of the page most recently requested. Load-more increments it before fetching,
     * and a failed load-more decrements it again.
     */
    private int page = 1;
    private MessageListAdapter messageListAdapter;
    /**
     * Message category. A value of 1 selects the in-app navigation branch in onGoClick, 2 opens
     * links without a title bar, and any other value opens links with one. It is also sent to the
     * server with the list and delete requests.
     */
    private int type;

    /**
     * Rows from all loaded pages. A page-1 response replaces the list with the response's own list
     * object, and later pages append to it.
     */
    private List<MessageResponseData.MessageBean> resultBeans = new ArrayList<>();
    private View m_empty_layout;
    /**
     * Row last selected for a swipe, whose itemView may be scrolled left to show its delete area.
     * It is null when no row is known to be open.
     */
    private MessageListAdapter.BaseViewHolder currentViewHolder;

    public static MessageFragment getInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        fragment.type = type;
        // The category is also saved in the arguments so that onCreate can restore it when the
        // system re-creates the fragment without this factory.
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A re-created fragment starts with the field at 0, so the saved argument restores it.
            // The current field value is used only if the key is missing.
            type = getArguments().getInt("type", type);
        }
        LogUtil.e("MessageFragment", "oncreate " + type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host activity must extend BaseActivity, because getData later calls hideProgress
        // on it.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, null);
        // The adapter must exist before bindViews runs, because bindViews registers the adapter's
        // click callback and issues the first getData.
        messageListAdapter = new MessageListAdapter();
        bindViews(view);
        mSearch_result_list.setAdapter(messageListAdapter);
        return view;
    }

    private void bindViews(View view) {
        mSearch_result_list = (RecyclerView) view.findViewById(R.id.search_result_list);
        mSearch_result_list.setLayoutManager(new LinearLayoutManager(getContext()));
        m_empty_layout = view.findViewById(R.id.m_empty_layout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainerForRecyclerView) view.findViewById(R.id.load_more_list_view_container);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may only start when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSearch_result_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Besides reloading page one, a refresh asks the host to reload its unread count
                // when the host is a MessageActivity, and closes any open row.
                resetAndSearch();
                if (getActivity() instanceof MessageActivity) {
                    ((MessageActivity)getActivity()).getUnreadMessage();
                }
                if (currentViewHolder!=null){
                    currentViewHolder.itemView.scrollTo(0, 0);
                    currentViewHolder = null;
                }
            }
        });
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        // footer view must be  LoadMoreUIHandler
        MyLoadMoreFooter footer = new MyLoadMoreFooter(getActivity());
        footer.setVisibility(View.GONE);
        // The same footer is both the view shown at the bottom of the list and the handler that
        // receives load-more state changes.
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page advances before the request. If the request fails, getData's onError
                // steps it back so the next attempt asks for the same page again.
                page++;
                getData();
            }
        });

        // Swiping is used only to follow the finger and scroll the row's content sideways. The
        // swipe threshold and escape velocity are both Float.MAX_VALUE, so ItemTouchHelper never
        // treats a swipe as finished and never calls onSwiped to dismiss a row.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Reordering rows by dragging is not supported.
                return false;

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, swipeFlag);

            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            //响应的是 swipe 事件的滑动因子
            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return Float.MAX_VALUE;
            }

            //响应的是 swipe 事件的速度
            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                return Float.MAX_VALUE;
            }


            // State for one gesture in onChildDraw. It holds the row's scroll offset when the
            // gesture began, plus the offset and dX at the first frame after release, which are
            // used to animate the row back in proportion.
            private boolean mFirstInactive;
            private int mCurrentScrollX;
            private int mCurrentScrollXWhenInactive;
            private float mInitXWhenInactive;

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                MessageListAdapter.BaseViewHolder holder = (MessageListAdapter.BaseViewHolder) viewHolder;
                // A dX of 0 marks the start of a gesture. The row's current offset becomes the
                // base, and the next frame after release will capture new release values.
                if (dX == 0) {
                    mCurrentScrollX = viewHolder.itemView.getScrollX();
                    mFirstInactive = true;
                }

                if (isCurrentlyActive) {
                    // While the finger is down, the row scrolls opposite to dX. From offset 0,
                    // dragging left to dX = -100 scrolls the content to 100, which reveals the
                    // area on its right.
                    viewHolder.itemView.scrollTo(mCurrentScrollX + (int) (-dX), 0);
                } else {
                    // After release, ItemTouchHelper animates dX back toward 0. The first such
                    // frame records the offset and dX that later frames scale from.
                    if (mFirstInactive) {
                        mFirstInactive = false;
                        mCurrentScrollXWhenInactive = viewHolder.itemView.getScrollX();
                        mInitXWhenInactive = dX;
                    }
                    // A row pulled at least the width of the delete area stays open. Its offset
                    // never drops below that width while dX returns to 0.
                    if (viewHolder.itemView.getScrollX() >= holder.rl_remove.getWidth()) {
                        viewHolder.itemView.scrollTo(Math.max(mCurrentScrollX + (int) (-dX), holder.rl_remove.getWidth()), 0);
                    } else {
                        // Otherwise the offset shrinks in step with dX. For a release at offset 60
                        // with dX -60, a frame at dX -30 scrolls to 60 * -30 / -60 = 30, and the
                        // offset reaches 0 when dX does.
                        viewHolder.itemView.scrollTo((int) (mCurrentScrollXWhenInactive * dX / mInitXWhenInactive), 0);
                    }
                }

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Pull-to-refresh is turned off for the length of a swipe so that sideways drags
                // cannot start a refresh. It is turned back on for any other state.
                mPtrFrameLayout.setEnabled(actionState != ItemTouchHelper.ACTION_STATE_SWIPE);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Rows are compared by their itemView tags, so the swiped row must have one.
                    // Swiping a different row first closes the row that was open.
                    if (currentViewHolder!=null && !viewHolder.itemView.getTag().equals(currentViewHolder.itemView.getTag())) {
                        currentViewHolder.itemView.scrollTo(0, 0);
                    }
                    currentViewHolder = (MessageListAdapter.BaseViewHolder)viewHolder;
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                MessageListAdapter.BaseViewHolder holder = (MessageListAdapter.BaseViewHolder) viewHolder;
                // When the gesture ends, overshoot is clamped. A row scrolled past the delete area
                // snaps to exactly its width, and a row scrolled right of its start snaps back to
                // 0. Positions in between stay where onChildDraw left them.
                if (viewHolder.itemView.getScrollX() > holder.rl_remove.getWidth()) {
                    viewHolder.itemView.scrollTo(holder.rl_remove.getWidth(), 0);

                } else if (viewHolder.itemView.getScrollX() < 0) {
                    viewHolder.itemView.scrollTo(0, 0);
                }

            }

        }).attachToRecyclerView(mSearch_result_list);

        mSearch_result_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list vertically closes any open row.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    if (currentViewHolder!=null){
                        currentViewHolder.itemView.scrollTo(0, 0);
                        currentViewHolder = null;
                    }

                }
            }
        });

        messageListAdapter.setOnClickCallBack(new MessageListAdapter.OnClickCallBack() {
            @Override
            public void onGoClick(MessageResponseData.MessageBean bean) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg_id", bean.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Category 1 uses the structured extra, whose type string chooses the destination.
                // An empty type does nothing.
                if (type == 1){

                    // From here on, type means this local string and no longer the fragment's
                    // category.
                    String type = bean.getExtra().getType();
                    if (!TextUtils.isEmpty(type)){
                        bean.getExtra().getUserId();
                        ProjectV3 project = bean.getExtra().getObject();
                        // Type "1" opens the project's data screen. Projects whose scene type is
                        // the second form scene also get index 1 in the intent.
                        if (type.equals("1")){
                            if (project!=null){
                                Intent intent = new Intent(getActivity(), ProjectDataActivity.class);
                                intent.putExtra("project", project);
                                if(!TextUtils.isEmpty(project.getScene_type()) && project.getScene_type().equals(SceneType.SCENE_TYPE_FORM_2.getServerCode())){
                                    intent.putExtra("index", 1);
                                }
                                getActivity().startActivity(intent);
                            }

                        }else if (type.equals("2")){
                            if (project!=null){
                                String scene_type = project.getScene_type();
                                // Test-type projects open in the editor with the exam scene code
                                // in place of their own scene type.
                                if (QuestionStructUtil.isTest(project.getpType())){
                                    scene_type = SceneType.SCENE_TYPE_EXAM.getServerCode();
                                }
                                Intent intent = new Intent(getActivity(), EditProjectWebActivity.class);
                                intent.putExtra("theme", "white");
                                intent.putExtra("projectionId", project.getId());
                                intent.putExtra("project_title", project.getTitle());
                                intent.putExtra("begin_desc", "");
                                intent.putExtra("scene_type", scene_type);
                                intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + project.getId());
                                getActivity().startActivity(intent);
                            }

                        }else if (type.equals("4")){
                            // Type "4", like any type not listed here, opens HomeActivity with the
                            // to_list action.
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("intent_action", "to_list");
                            getActivity().startActivity(intent);
                        }else if (type.equals("5")){
                            // Type "5" hands the same extra object to the article detail screen as
                            // its article.
                            if (project!=null){
                                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                                intent.putExtra("article", project);
                                getActivity().startActivity(intent);
                            }

                        }else {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("intent_action", "to_list");
                            getActivity().startActivity(intent);
                        }
                    }
                } else {
                    if (bean.getLinks()!=null && bean.getLinks().length>0){
                        String s = bean.getLinks()[0];
                        if (!s.startsWith("http") ){
                            s = "http://" + s;
                        }
                        // Here type is the fragment's category again. Category 2 opens the page
                        // without need_title, and every other category asks for a title bar.
                        if (type==2){
                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                            intent.putExtra("theme", "white");
                            intent.putExtra("url_tag", s);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                            intent.putExtra("theme", "white");
                            intent.putExtra("need_title", true);
                            intent.putExtra("url_tag", s);
                            startActivity(intent);
                        }

                    }

                }
            }

            @Override
            public void onDelClick(String id, int position) {
                // The delete request carries the fragment's category. The row is removed locally
                // only when the server reports status 1, at the position captured when the button
                // was tapped.
                Api.delMessage(id, type).execute(new Response<MessageResponseData>(MessageResponseData.class) {
                    @Override
                    public void onSucceed(MessageResponseData dataBack) {
                        // Any open row is closed on every success callback, whatever the status
                        // code.
                        if (currentViewHolder!=null){
                            currentViewHolder.itemView.scrollTo(0, 0);
                            currentViewHolder = null;
                        }

                        if (dataBack.getStatusCode() == 1) {
                            CommonUtils.toast("通知已删除");
                            messageListAdapter.removeData(position);
                            // Removing the last remaining row shows the empty view without
                            // fetching again.
                            if (messageListAdapter.getItemCount() == 0) {
                                m_empty_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        super.onError(e);
                    }
                });
            }
        });

        getData();
    }

    /**
     * Requests the current page for this category. Responses that arrive after the fragment is
     * detached are ignored, because its views and host may be gone.
     */
    protected void getData() {
        Api.getMessage(type, page).execute(new Response<MessageResponseData>(MessageResponseData.class) {
            @Override
            public void onSucceed(MessageResponseData dataBack) {
                if (MessageFragment.this.isAdded()) {
                    baseActivity.hideProgress();
                    mPtrFrameLayout.refreshComplete();
                    if (dataBack.getStatusCode() == 1) {
                        // A total of 0 shows the empty view and leaves the rows and load-more
                        // state as they were.
                        if (dataBack.getTotal() == 0) {
                            m_empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            m_empty_layout.setVisibility(View.GONE);
                            totalPage = dataBack.getTotal_page();
                            // A total_page of 0 with a nonzero total closes load-more as empty and
                            // leaves the rows unchanged.
                            if (totalPage == 0) {
                                mLoadMoreListViewContainer.loadMoreFinish(true, false);
                            } else {
                                if (page == 1) {
                                    resultBeans = dataBack.getResultData();
                                } else {
                                    resultBeans.addAll(dataBack.getResultData());
                                }
                                messageListAdapter.setData(resultBeans, type);
                                // More pages remain while the adapter holds fewer rows than the
                                // server total. At 20 of 45 rows load-more stays on, and at 45 of
                                // 45 it stops.
                                if(messageListAdapter.getItemCount() < dataBack.getTotal()){
                                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                }else {
                                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                if (MessageFragment.this.isAdded()) {
                    baseActivity.hideProgress();
                    mPtrFrameLayout.refreshComplete();
                    // A failed load-more steps the page back and leaves load-more enabled for a
                    // retry. A failed first page leaves page at 1.
                    if (page > 1) {
                        page--;
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                    super.onError(e);
                }
            }
        });
    }

    /**
     * Starts over from page 1. The container is first marked as having nothing more to load, so no
     * load-more fires until a response turns it back on.
     */
    public void resetAndSearch() {
        page = 1;
        totalPage = 0;
        mLoadMoreListViewContainer.loadMoreFinish(true, false);
        getData();
    }


}
