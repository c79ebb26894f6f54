/*
 * Shows paged scene templates for one scene type in a two-column staggered grid, along with a tile
 * for creating a blank project. getData maps qType to a server path and loads one page. Its
 * callback either replaces or extends resultBeans and tells the adapter whether more pages remain.
 * Pull-to-refresh resets page to 1, load-more increments it, and a failed load-more rolls it back,
 * so page, totalPage and resultBeans are shared by all three paths. A template click opens
 * TemplatePreviewActivity. The blank tile does its own press and slop handling and, on a real tap,
 * opens EditProjectTitleActivity with a type string derived from qType.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.MainListData;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectTitleActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SceneListFragment extends Fragment {

    /**
     * page is 1-based and is the page currently requested; totalPage comes from the last
     * successful response, with 0 until then.
     */
    private int page = 1, totalPage;

    /**
     * Holds the accumulated list across pages. It is replaced on page 1 and appended to on later
     * pages.
     */
    private List<TemplateBean> resultBeans;
    private TemplateHomeListAdapter copyListAdapter;
    private PtrFrameLayout mPtrFrameLayout;
    private LinearLayout mBlank_create_linear;
    private ImageView mBlank_pic;

    private int qType;
    private String folderId;
    private String mTitle;

    private RecyclerView recyclerView;
    /**
     * Movement limit in pixels past which a press on the blank tile stops counting as a tap.
     */
    private int TouchSlop;

    /**
     * qType and folderId are set as plain fields on the new instance. They are also placed in
     * fragment arguments and read back in onCreate.
     */
    public static SceneListFragment getInstance(int type, String folderId) {
        SceneListFragment sceneListFragment = new SceneListFragment();
        sceneListFragment.qType = type;
        sceneListFragment.folderId = folderId;
        Bundle args = new Bundle();
        args.putInt("qType", type);
        args.putString("folderId", folderId);
        sceneListFragment.setArguments(args);
        return sceneListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The fields set in getInstance act as defaults, so the values survive when the
            // fragment is recreated from its arguments.
            qType = getArguments().getInt("qType", qType);
            folderId = getArguments().getString("folderId", folderId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getActivity());
        TouchSlop = viewConfiguration.getScaledTouchSlop();
        // Falls back to 50 pixels if the system reports a non-positive slop.
        if (TouchSlop <= 0) TouchSlop = 50;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, null);
        // bindViews must run before getData, because the request callbacks use mPtrFrameLayout and
        // copyListAdapter.
        bindViews(view);
        getData();

        // 先隐藏滚动条，之后手动设置显示
        setScrollBarVisible(false);
        return view;
    }

    /**
     * Does nothing before the view exists. Hiding takes effect at once, while showing is delayed
     * by 750 ms.
     */
    public void setScrollBarVisible(boolean isVisible) {
        if (recyclerView != null) {
            if (isVisible) {
                recyclerView.postDelayed(() -> recyclerView.setVerticalScrollBarEnabled(true), 750L);
            } else {
                recyclerView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private void bindViews(View convertView) {
        mBlank_create_linear = (LinearLayout) convertView.findViewById(R.id.blank_create_linear);
        mBlank_pic = (ImageView) convertView.findViewById(R.id.blank_pic);
        mBlank_create_linear.setOnTouchListener(onTouchListener);

        recyclerView = convertView.findViewById(R.id.recyclerView);

        copyListAdapter = new TemplateHomeListAdapter();

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items whose view type is 120001 get no horizontal offsets.
                int type = copyListAdapter.getItemViewType(parent.getChildAdapterPosition(view));
                if (type != 120001) {
                    // Column 0 gets the full margin on its outer left edge and a quarter on the
                    // inner edge, and column 1 is mirrored. For example, if dip2px(18) is 54 px,
                    // the inner edges get 13 px each after integer division, which leaves 26 px
                    // between the columns.
                    int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                    int mSpace = (int) CommonUtils.dip2px(18);
                    if (position == 0) {
                        outRect.left = mSpace;
                        outRect.right = mSpace / 4;
                    } else {
                        outRect.right = mSpace;
                        outRect.left = mSpace / 4;
                    }

                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(null);

        RecyclerViewLoadMoreFooter loadMoreFooter = new RecyclerViewLoadMoreFooter(getActivity());
        loadMoreFooter.setEmptyTip(getString(R.string.template_select_empty));
        copyListAdapter.setLoadMoreView(loadMoreFooter);

        // Advances the page before loading; onError steps it back if this load fails.
        copyListAdapter.setOnLoadMoreListener(() -> {
            page++;
            getData();
        });


        recyclerView.setAdapter(copyListAdapter);
        copyListAdapter.setOnMainItemClickListener(new TemplateHomeListAdapter.OnMainItemClickListener() {
            @Override
            public void onClick(TemplateBean bean) {
                Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                intent.putExtra("projectionId", bean.getProject_id());
                // The preview receives the scene type under "choose_str" as the same 1–5 int used
                // here, plus the folder the project should go into.
                intent.putExtra("choose_str", qType);
                intent.putExtra("p_title", bean.getTitle());
                intent.putExtra("folderId", folderId);
                intent.putExtra("wj_data", bean.getId());
                startActivity(intent);
            }
        });

        mPtrFrameLayout = (PtrFrameLayout) convertView.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the recycler view rather than the content view, so a pull refreshes only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page and totalPage makes the next success replace the list instead of
                // appending to it.
                page = 1;
                totalPage = 0;
                getData();
            }
        });

    }

    private void getData() {
        String path = "";
        // Maps scene type codes 1–5 to the server path; any other qType leaves path empty.
        switch (qType) {
            case 1:
                path = "survey";//调研问卷
                break;
            case 2:
                path = "satisfaction";//满意度调查
                break;
            case 3:
                path = "signup";//报名
                break;
            case 4:
                path = "vote";//投票
                break;
            case 5:
                path = "assess";//考试
                break;
        }
        ServerRequest request = Api.getMoreSceneList(path, page);
        ((BaseActivity) getActivity()).showProgress();
        request.execute(new Response<MainListData>(MainListData.class) {
            @Override
            public void onSucceed(MainListData result) {
                mPtrFrameLayout.refreshComplete();
                // The fragment may be detached by the time the response arrives, so the progress
                // is hidden only while an activity is attached.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                if (result != null) {
                    if (result.getStatusCode() == 1) {
                        totalPage = result.getData().getTotal_page();
                        // A totalPage of 0 is reported to the adapter as loadMoreFinish(true,
                        // false), and the current list is not replaced.
                        if (totalPage == 0) {
                            copyListAdapter.loadMoreFinish(true, false);
                        } else {

                            if (page == 1) {
                                resultBeans = result.getData().getMainListBeans();
                            } else {
                                resultBeans.addAll(result.getData().getMainListBeans());
                            }
                            copyListAdapter.setData(resultBeans);

                            // The flag tells the adapter whether further pages exist. For example,
                            // with totalPage 3 the adapter gets true on page 2 and false on page
                            // 3.
                            if (page < totalPage) {
                                copyListAdapter.loadMoreFinish(false, true);
                            } else {
                                copyListAdapter.loadMoreFinish(false, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                // A failed later page steps page back, so the next load-more retries the same
                // page. A failure on page 1 leaves page at 1 and only ends the refresh.
                if (page > 1) {
                    page--;
                    copyListAdapter.loadMoreFinish(false, true);
                }
                mPtrFrameLayout.refreshComplete();
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                super.onError(error);

            }
        });

    }


    /**
     * Detects a tap on the blank tile by hand. The press image is shown on DOWN, any move beyond
     * TouchSlop on either axis cancels, and UP creates only if not cancelled. Returning true
     * consumes every event so that MOVE and UP keep arriving.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        boolean isCancel;
        float startX;
        float startY;
        float moveX;
        float moveY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("TouchSlop", TouchSlop + "");

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    // Compares against the DOWN position on each axis separately. For example,
                    // with a slop of 24, a 30 px horizontal drift cancels the tap even if there is
                    // no vertical movement.
                    if (Math.abs(startY - moveY) > TouchSlop || Math.abs(startX - moveX) > TouchSlop) {
                        isCancel = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    isCancel = false;

                    mBlank_pic.setBackgroundResource(R.drawable.xml_blank_create_grey_background);
                    mBlank_pic.setImageResource(R.drawable.create_new2);
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isCancel) {
                        performCreateClick();
                    }
                    mBlank_pic.setBackgroundResource(R.drawable.xml_blank_create_grey_light_background);
                    mBlank_pic.setImageResource(R.drawable.create_new);
                    isCancel = false;
                    break;
                // On cancel the tile returns to its resting images without creating anything.
                case MotionEvent.ACTION_CANCEL:
                    mBlank_pic.setBackgroundResource(R.drawable.xml_blank_create_grey_light_background);
                    mBlank_pic.setImageResource(R.drawable.create_new);
                    isCancel = false;
                    break;
            }

            return true;
        }
    };


    private void performCreateClick() {
        String desc = "", type = "";
        // Types 1 and 5 and unknown values share the blank description. Signup and vote have their
        // own descriptions, and types 1 and unknown send an empty type string.
        if (qType == 1) {
            // 调研问卷
            type = "";
            desc = getString(R.string.begin_desc_blank);
        } else if (qType == 2) {
            // 满意度调查
            type = "satisfaction";
            desc = getString(R.string.begin_desc_blank);
        } else if (qType == 3) {
            // 报名
            type = "signup";
            desc = getString(R.string.begin_desc_sign);
        } else if (qType == 4) {
            // 投票
            type = "vote";
            desc = getString(R.string.begin_desc_vote);
        } else if (qType == 5) {
            // 考试
            type = "assess";
            desc = getString(R.string.begin_desc_blank);
        } else {
            desc = getString(R.string.begin_desc_blank);
            // 默认 暂定调研问卷
            type = "";
        }
        // A blank project always starts with an empty title.
        String title = "";
        createNew(title, desc, type);
    }

    private void createNew(String title, String desc, String type) {
        // Guards against a tap handled after the fragment is detached, when there is no activity
        // to start from.
        if (isAdded() && getActivity() != null) {
            Intent createNew = new Intent(getActivity(), EditProjectTitleActivity.class);
            createNew.putExtra("title", title);
            createNew.putExtra("desc", desc);
            createNew.putExtra("createNew", true);
            createNew.putExtra("type", type);
            createNew.putExtra("folderId", folderId);
            startActivity(createNew);
        }
    }
}
