/*
 * Shows a project's bonus history in a pull-to-refresh list and lets the user add a bonus, change
 * a bonus's probability, cancel it or open its receive list. onCreate reads the project id and a
 * test flag from the intent, wires the adapter and a footer tip, then requests the bonus history
 * and the project status at the same time. The status reply decides whether the add button is
 * enabled. The list reloads on pull-down, after a successful cancel, and whenever a
 * BonusListMessageEvent arrives on the main thread. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so both calls must stay paired.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.BonusListMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectSettingPayMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.GetProjectStatusResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.WxBonusListResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.BonusListAdapter;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectBonusListActivity extends BaseActivity implements BonusListAdapter.OnOperateListener {
    private BonusListAdapter bonusListAdapter;
    private String pid;
    private boolean isTest;

    private ListView mListView;
    private PtrFrameLayout mPtrFrameLayout;
    private TextView mAdd_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_bonus_list);
        // The project id is sent with the history and status requests and forwarded to
        // WxBonusSetActivity and WxBonusReceiveActivity; if the extra is missing it stays null.
        pid = getIntent().getStringExtra("projectionId");
        // Here "wj_data" carries a boolean, but the intents this activity starts reuse the same
        // key for other values: the test flag, a list item, or a bonus oid.
        isTest = getIntent().getBooleanExtra("wj_data", false);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.wx_bonus));

        bindViews();

        bonusListAdapter = new BonusListAdapter();

        mListView.setAdapter(bonusListAdapter);
        bonusListAdapter.setOnOperateListener(this);

        // The tip is built in code and added as a list footer, so it scrolls under the last bonus
        // row.
        TextView textView = new TextView(this);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.colorTextGrey));

        textView.setPadding((int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(8), (int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(18));
        Drawable drawable = getResources().getDrawable(R.drawable.tip_grey);
        // ImageSpan sizes itself from the drawable's bounds, so they are set to 14dp square here.
        drawable.setBounds(0, 0, (int) CommonUtils.dip2px(14), (int) CommonUtils.dip2px(14));
        SpannableString s = new SpannableString(getString(R.string.wx_bonus_add_new_tip));
        //用ImageSpan处理
        ImageSpan span = new ImageSpan(drawable);
        // The icon replaces only the first character of the tip string, since "@".length() is 1.
        s.setSpan(span, 0, "@".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(s);
        mListView.addFooterView(textView);

        mAdd_txt.setOnClickListener(v -> {
            Intent i = new Intent(this, WxBonusSetActivity.class);
            i.putExtra("wj_data", isTest);
            i.putExtra("projectionId", pid);
            startActivity(i);
        });

        // Both requests run without waiting for each other, so the add button keeps its layout
        // state until the status reply arrives.
        getBonusList();
        getProjectStatus();
    }

    private void bindViews() {
        mListView = findViewById(R.id.listView);
        mAdd_txt = findViewById(R.id.add_txt);

        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getBonusList();
            }

        });
    }

    private void getBonusList() {
        showProgress();
        // Both callbacks hide the progress and end the refresh animation, so a failed load does
        // not leave a spinner showing.
        Api.getBonusHistory(pid).execute(new Response<WxBonusListResponseData>(WxBonusListResponseData.class) {
            @Override
            public void onSucceed(WxBonusListResponseData data) {
                hideProgress();
                mPtrFrameLayout.refreshComplete();
                // Replaces the adapter's whole data set with the returned history.
                bonusListAdapter.setData(data.getData().getHistory());
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);

                hideProgress();
                mPtrFrameLayout.refreshComplete();
            }
        });
    }


    private void cancelBonus(String id) {
        show(getString(R.string.canceling), false);
        Api.cancelBonus(id).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                // The reload's own callbacks hide the progress shown by the cancel, so success
                // needs no hideProgress here.
                getBonusList();
                Handler handler = new Handler();
                // ProjectSettingPayMessageEvent is posted one second after the cancel succeeds,
                // for any subscriber of that event.
                handler.postDelayed(() -> {
                    EventBus.getDefault().post(new ProjectSettingPayMessageEvent());
                }, 1000);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    @Override
    public void onChangeProbability(int position) {
        Intent i = new Intent(this, WxBonusProbabilitySetActivity.class);
        // Passes the whole adapter item, not just its id, under "wj_data".
        i.putExtra("wj_data", bonusListAdapter.getItem(position));
        startActivity(i);
    }

    @Override
    public void onCancel(int position) {
        SpannableString spannableString = new SpannableString(getString(R.string.wx_bonus_cancel_msg));
        // Colors the entire message text dark.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        new IosAlertDialog(this).builder()
                .setTitle(getString(R.string.wx_bonus_cancel_confirm))
                .setMsg(spannableString)
                .setMsgGravity(Gravity.LEFT)
                .setNegativeButton(getString(R.string.cancel), v -> {
                })
                .setPositiveButton(getString(R.string.ok), v -> {
                    // The position is captured when the dialog opens and looked up in the adapter
                    // only when OK is pressed.
                    cancelBonus(bonusListAdapter.getItem(position).getOid());
                })
                .show();
    }

    @Override
    public void onCheckList(int position) {
        Intent i = new Intent(this, WxBonusReceiveActivity.class);
        i.putExtra("projectionId", pid);
        // Passes the bonus oid, together with the project id, to the receive screen.
        i.putExtra("wj_data", bonusListAdapter.getItem(position).getOid());
        startActivity(i);
    }

    public void getProjectStatus() {
        String s = Caches.getString(CacheKey.USER_ID);
        Api.getProjectStatus(s, pid).execute(new Response<GetProjectStatusResponseData>(GetProjectStatusResponseData.class) {
            @Override
            public void onSucceed(GetProjectStatusResponseData data) {
                // Only status code 1 changes the button: data 0, 1 or 2 enables it and any other
                // value disables it. Any other status code, or a null reply, leaves it as it was.
                if (data != null && data.getStatusCode() == 1) {
                    if (data.getData() == 0 || data.getData() == 1 || data.getData() == 2) {
                        mAdd_txt.setEnabled(true);
                    } else {
                        mAdd_txt.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payComplete(BonusListMessageEvent event) {
        // Every BonusListMessageEvent triggers a full reload of the history.
        getBonusList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
