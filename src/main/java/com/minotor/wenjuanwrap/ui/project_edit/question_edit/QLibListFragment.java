/*
 * Shows the questions of one question-library category in a pull-to-refresh list. Data is fetched
 * once, the first time the view exists and the fragment is visible to the user, and again on every
 * pull. After each load, any question whose id appears in the selection list of a hosting
 * QuestionTypePickerActivity is marked selected. The first time a cached flag allows it, a tips
 * screen is opened pointing at the third row's text.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.QLibReponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.QlibListAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.tips.QLibTipsActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 题库中的题目列表
 */

public class QLibListFragment extends Fragment implements RefreshAble {
    /**
     * Category id sent to the server. It is restored from the arguments in onCreate, so it
     * survives a recreated fragment, which loses the field.
     */
    private String cId;

    private PtrFrameLayout mPtrFrameLayout;
    private ListView mList;
    private QlibListAdapter qlibListAdapter;

    /**
     * Set in onActivityCreated; lazyLoad refuses to fetch before then.
     */
    private boolean isViewCreated = false;
    /**
     * Ensures the automatic lazy fetch runs at most once per instance; later fetches only come
     * from pulls.
     */
    private boolean isLazyLoaded = false;
    private List<QLibReponseData.Question> resultBeans;

    /**
     * cId is held in this field and also in the arguments Bundle.
     */
    public static QLibListFragment getInstance(String cId) {
        QLibListFragment fragment = new QLibListFragment();
        fragment.cId = cId;
        Bundle args = new Bundle();
        args.putString("cId", cId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cId = getArguments().getString("cId");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container ends
        // up holding it.
        View view = inflater.inflate(R.layout.fragment_qlib_list, null);
        bindViews(view);
        qlibListAdapter = new QlibListAdapter();
        mList.setAdapter(qlibListAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // The flag is set before the request, so a visibility change during the request does not
        // start a second fetch.
        if (isViewCreated && getUserVisibleHint() && !isLazyLoaded) {
            isLazyLoaded = true;
            getData();//延时加载
        }
    }

    private void bindViews(View view) {
        mList = (ListView) view.findViewById(R.id.list);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {
        ServerRequest request = Api.getCategoryList(cId);
        ((BaseActivity) getActivity()).showProgress();
        request.execute(new Response<QLibReponseData>(QLibReponseData.class) {
            @Override
            public void onSucceed(QLibReponseData data) {
                // Ends the pull animation on both success and error, even when the load was not
                // started by a pull.
                mPtrFrameLayout.refreshComplete();
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }

                // Only status code 1 updates the list; any other code leaves the old data without
                // telling the user.
                if (data != null && data.getStatusCode() == 1) {
                    resultBeans = data.getData().getQuestions();
                    // Selection flags are set before the adapter receives the list, so rows appear
                    // with the correct checked state.
                    refreshChecked();
                    qlibListAdapter.setData(resultBeans);

                    //管理对了之后，判断之前是否曾经进入过该页面，没有的话显示tips
                    showTipsOrNot();
                }
            }

            @Override
            public void onError(AppError error) {

                mPtrFrameLayout.refreshComplete();
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                super.onError(error);
            }
        });
    }


    private void showTipsOrNot() {
        boolean has_into_lib = Caches.getBoolean(CacheKey.HAS_INTO_LIB, false);
        // The tips point at the row at index 2, so at least three questions are needed.
        if (has_into_lib || resultBeans.size() < 3) {
            return;
        }
        // The flag is saved before the row lookup, so if that row is not on screen the tips are
        // never shown.
        Caches.put(CacheKey.HAS_INTO_LIB, true);
        mList.post(() -> {
            // Child indexes are relative to the first visible row. When the first visible position
            // is 0, index 2 is the third child; if the row is off screen, the result is null.
            View view = mList.getChildAt(2 - mList.getFirstVisiblePosition());
            if (view != null && QLibListFragment.this.isAdded()) {
                TextView name = view.findViewById(R.id.content_txt);
                if (name != null) {
                    goToTipsActivity(name);
                }

            }
        });

    }

    private void goToTipsActivity(TextView v) {
        int bar_height = CommonUtils.getStatusBarHeight();
        String txt = v.getText().toString().trim();
        float length = v.getPaint().measureText(txt);//获取字体长度
        int[] loc = new int[2];
        v.getLocationInWindow(loc);//获取在window中的location

        int width = v.getWidth();
        int height = v.getHeight();

        // Builds a rectangle of left, top, right and bottom around the text, with y measured below
        // the status bar. For example, loc (40,300), a 60px bar, a text width of 200.7 and a
        // height of 50 give [40,240,240,290].
        int[] loc1 = new int[]{loc[0],loc[1]-bar_height,loc[0]+(int)length,loc[1]+height-bar_height};

        Intent intent = new Intent(getActivity(),QLibTipsActivity.class);
        intent.putExtra("loc1",loc1);
        startActivity(intent);
    }


    @Override
    public void refreshChecked() {
        List<QLibReponseData.Question> beans = resultBeans;
        if(!isAdded()||beans==null) return;
        if(getActivity() instanceof QuestionTypePickerActivity){
            List<QLibReponseData.Question> selectList = ((QuestionTypePickerActivity) getActivity()).getSelectList();
            if(selectList!=null){
                for(QLibReponseData.Question q:beans){
                    String id = q.getId();
                    boolean check = false;
                    //如果之前加入过 则为true
                    for(QLibReponseData.Question selected:selectList){
                        if(selected.getId().equals(id)){
                            check = true;
                            break;
                        }
                    }
                    q.setSelected(check);
                }
                qlibListAdapter.notifyDataSetChanged();

            }
        }
    }
}
