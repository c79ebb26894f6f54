/*
 * Shows one project's score-query conditions in a pull-to-refresh list loaded from the server, and
 * lets the user add, edit, delete, open or close, and share each condition. onCreate registers
 * with EventBus, reads the project id, takes the stored questions, builds the views and then loads
 * the list. Per-row actions arrive as TestQueryMessageEvent posts handled on the main thread. Each
 * event's position indexes into testQueryBeans, which every successful load replaces. A delete
 * reloads the whole list, while the open switch only flips the local bean and redraws. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestQueryMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TestQueryListData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.my_project.adapter.TestQueryListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.TestQueryShareDialog;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestQueryListActivity extends BaseShareableActivity implements View.OnClickListener {

    private ListView mList;
    private ConstraintLayout mEmpty_layout;
    private ImageView mEmpty_img;
    private TextView mEmpty_txt;
    private TextView mAdd_txt;
    private TestQueryListAdapter testQueryListAdapter;
    /**
     * Last list received from the server; it stays null until the first load succeeds, and
     * handleEvent looks up rows in it by the event's position.
     */
    private List<TestQueryListData.TestQueryBean> testQueryBeans;
    /**
     * Project id from the "projectionId" extra, sent with every list and delete request and
     * forwarded to TestQuerySetActivity.
     */
    private String pid;
    private WjPtrClassicFrameLayout ptr;
    private ArrayList<ProjectResponseData.Question_list> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the first request means a REFRESH event posted while this screen
        // exists triggers a reload.
        EventBus.getDefault().register(this);
        pid = getIntent().getStringExtra("projectionId");
        // The questions are read before clearQuestions runs, so this screen gets them before the
        // shared holder is emptied.
        questions = MyProjectEditDepository.getQuestions();
        MyProjectEditDepository.clearQuestions();
        // The layout must be added before bindViews, because findViewById can only find views once
        // they are inflated.
        addContentLayout(R.layout.activity_score_query_list);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.score_query_title));

        bindViews();
        initListHeaderFooter();
        getQueryList();
    }

    private void bindViews() {
        mList = (ListView) findViewById(R.id.list);
        mEmpty_layout = (ConstraintLayout) findViewById(R.id.empty_layout);
        mEmpty_img = (ImageView) findViewById(R.id.empty_img);
        mEmpty_txt = (TextView) findViewById(R.id.empty_txt);
        mAdd_txt = (TextView) findViewById(R.id.add_txt);
        ptr = findViewById(R.id.ptr);
        mAdd_txt.setOnClickListener(this);
        mAdd_txt.setOnClickListener(this);
        // A pull is allowed only when mList itself can no longer scroll up, as checked by
        // checkContentCanBePulledDown; onRefreshBegin reloads, and both result callbacks of
        // getQueryList call refreshComplete to release the header.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkContentCanBePulledDown(frame, mList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getQueryList();
            }
        });
    }

    /**
     * The header is a grey explanatory text, and the footer wraps a tappable add row whose click
     * is routed through onClick.
     */
    private void initListHeaderFooter() {
        testQueryListAdapter = new TestQueryListAdapter();
        mList.setAdapter(testQueryListAdapter);

        TextView header = new TextView(this);
        header.setTextSize(12);
        header.setTextColor(getResources().getColor(R.color.colorTextGrey));
        header.setText(getString(R.string.score_query_header));
        // dip2px converts 18 dp to pixels on each side, so the padding scales with screen density.
        header.setPadding((int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(18));

        LinearLayout footer = new LinearLayout(this);

        LinearLayout add_layout = new LinearLayout(this);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView add_txt = new TextView(this);
        add_txt.setLayoutParams(param);
        add_txt.setGravity(Gravity.CENTER);
        add_txt.setTextSize(14);
        add_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
        add_txt.setText(getString(R.string.score_query_add));
        Drawable drawable = getResources().getDrawable(R.drawable.single_add);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
        // minimum size is set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        add_txt.setCompoundDrawables(drawable, null, null, null);
        // This value is in raw pixels, not dp, unlike the surrounding paddings.
        add_txt.setCompoundDrawablePadding(12);
        add_txt.setPadding((int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(12),
                (int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(12));

        add_layout.setBackgroundColor(getResources().getColor(R.color.white));
        // Giving the footer row the same id as the layout's add button lets onClick treat both as
        // one action.
        add_layout.setId(R.id.add_txt);
        add_layout.setOnClickListener(this);
        add_layout.setGravity(Gravity.CENTER);
        add_layout.addView(add_txt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 dp bottom margin keeps the add row off the bottom edge of the list.
        params.setMargins(0, 0, 0, (int) CommonUtils.dip2px(20));
        add_layout.setLayoutParams(params);
        footer.addView(add_layout);

        mList.addHeaderView(header);
        mList.addFooterView(footer);
    }

    /**
     * Shows progress, then requests the conditions for pid; each outcome hides progress and ends
     * any pull-to-refresh in progress.
     */
    private void getQueryList() {
        showProgress();
        ServerRequest serverRequest = Api.getQueryList(pid);
        serverRequest.execute(new Response<TestQueryListData>(TestQueryListData.class) {
            @Override
            public void onSucceed(TestQueryListData response) {
                hideProgress();
                ptr.refreshComplete();
                // The new list replaces both the field and the adapter data, so later event
                // positions refer to this list.
                testQueryBeans = response.getData().getQuery_list();
                testQueryListAdapter.setData(testQueryBeans);
                // An empty result, for example zero conditions, shows the empty layout; any
                // non-empty result hides it.
                if (testQueryBeans.size() == 0) {
                    mEmpty_layout.setVisibility(View.VISIBLE);
                } else {
                    mEmpty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(AppError error) {
                // On error the previous list and adapter data are left as they were.
                super.onError(error);
                hideProgress();
                ptr.refreshComplete();
            }
        });
    }

    /**
     * Shows a "deleting" message while the request runs, then refetches the full list on success
     * instead of removing the row locally, so positions match the server again.
     */
    private void deleteQueryCondition(String pid, String qid) {
        ServerRequest serverRequest = Api.deleteQueryCondition(pid, qid);
        show(getString(R.string.delete_ing), false);
        serverRequest.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData response) {
                hideProgress();
                getQueryList();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * Computes the opposite state and sends it. An is_open of 0 becomes 1, and any other value,
     * such as 1 or 2, becomes 0.
     */
    private void openQuerySwitch(TestQueryListData.TestQueryBean testQueryBean) {
        // Toggle the open state of the query
        int switchBean;
        if (testQueryBean.getIs_open() == 0) {
            switchBean = 1;
        } else {
            switchBean = 0;
        }

        ServerRequest serverRequest = Api.openQuerySwitch(testQueryBean.getId(), switchBean);
        show(getString(R.string.saving), false);
        // The new state is copied into a final local that the success callback writes into the
        // bean.
        final int state = switchBean;
        serverRequest.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData response) {
                hideProgress();
                // The bean is updated only after the server accepts the change, so a failed
                // request leaves the row as it was.
                testQueryBean.setIs_open(state);
                testQueryListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * The click opens the set screen with only the project id and no "wj_data" condition id,
     * unlike the EDIT path.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_txt) {

            Intent intent = new Intent(this, TestQuerySetActivity.class);
            intent.putExtra("projectionId", pid);
            startActivity(intent);
        }
    }

    /**
     * A REFRESH event reloads without looking at its position. Every other type needs a position
     * inside testQueryBeans, so with 3 items, position 3 or -1 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(TestQueryMessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == TestQueryMessageEvent.Type.REFRESH) {
            getQueryList();
            return;
        }
        final int position = event.getPosition();
        if (position < 0 || position >= testQueryBeans.size()) return;
        final TestQueryListData.TestQueryBean testQueryBean = testQueryBeans.get(position);
        // The audit status gates STOP and SHARE. A value of 1 shows the auditing message for 2000
        // ms, 3 or 6 shows the invalid message, and any other value lets the action proceed.
        final int audit_status = testQueryBean.getAudit_status();
        switch (event.getType()) {
            // EDIT passes the condition id as "wj_data", so the set screen opens on an existing
            // condition.
            case EDIT: {
                Intent intent = new Intent(this, TestQuerySetActivity.class);
                intent.putExtra("projectionId", pid);
                intent.putExtra("wj_data", testQueryBean.getId());
                startActivity(intent);
            }
            break;
            case DELETE:
                // The delete runs only after confirmation; the negative button's empty handler
                // just lets the dialog close.
                new IosAlertDialog(this).builder()
                        .setNegativeButton(getString(R.string.cancel), v -> {
                        })
                        .setPositiveButton(getString(R.string.ok), v -> deleteQueryCondition(pid, testQueryBean.getId()))
                        .setTitle(getString(R.string.score_query_delete)).show();
                break;
            case STOP:
                if (audit_status == 1) {
                    show(getString(R.string.query_auditing), true, 2000L);
                } else if (audit_status == 3 || audit_status == 6) {
                    show(getString(R.string.query_audit_invalid), true, 2000L);
                } else {
                    openQuerySwitch(testQueryBean);
                }
                break;
            case SHARE:
                if (audit_status == 1) {
                    show(getString(R.string.query_auditing), true, 2000L);
                } else if (audit_status == 3 || audit_status == 6) {
                    show(getString(R.string.query_audit_invalid), true, 2000L);
                } else {
                    // Each share choice uses the bean's title, content and web_url. The QR option
                    // opens a separate screen instead, and the copy option copies web_url.
                    TestQueryShareDialog shareDialog = new TestQueryShareDialog(this).builder();
                    shareDialog.setOnShareClickListener(new TestQueryShareDialog.onShareClickListener() {
                        @Override
                        public void onClick(int viewId) {
                            switch (viewId) {
                                case R.id.qq_txt:
                                    shareUrlCommon(SHARE_MEDIA.QQ, testQueryBean.getTitle(),
                                            testQueryBean.getContent(),
                                            testQueryBean.getWeb_url(), null);
                                    break;
                                case R.id.wx_txt:
                                    shareUrlCommon(SHARE_MEDIA.WEIXIN, testQueryBean.getTitle(),
                                            testQueryBean.getContent(),
                                            testQueryBean.getWeb_url(), null);
                                    break;
                                case R.id.circle_txt:
                                    shareUrlCommon(SHARE_MEDIA.WEIXIN_CIRCLE, testQueryBean.getTitle(),
                                            testQueryBean.getContent(),
                                            testQueryBean.getWeb_url(), null);
                                    break;
                                case R.id.qr_code_txt:
                                    Intent intent = new Intent(TestQueryListActivity.this, TestScoreQrCodeActivity.class);
                                    String qrcode_img = testQueryBean.getQrcode_img();
                                    if (qrcode_img != null) {
                                        // A relative path such as "/qr/a.png" gets the API base
                                        // URL prepended, while any value starting with "http"
                                        // (including https) is used as is. A null path opens
                                        // nothing.
                                        if (!qrcode_img.startsWith("http")) {
                                            qrcode_img = Api.getBaseUrl() + qrcode_img;
                                        }
                                        intent.putExtra("wj_data", qrcode_img);
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.copy_txt:
                                    copyLink(testQueryBean.getWeb_url());
                                    break;
                            }
                        }
                    });
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so a destroyed screen no
        // longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
