package com.minotor.wenjuanwrap.ui.user_center;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.MessageUnreadResponse;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.WenjuanSlidingTabLayoutWithDot;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {

    private WenjuanSlidingTabLayoutWithDot mTab_layout;
    private ViewPager mVp;

    private ArrayList<MessageFragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"系统通知", "环保豆", "App消息"};

    private MessageUnreadResponse messageUnreadResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_user_message);

        setWhiteTheme();
        showBackBtn();
        setTitle("站内信");
        showRightBtn(R.drawable.icon_clear_unread, R.color.colorTextDark61, "全部已读", (int) CommonUtils.dip2px(-5f));

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnreadMessage();
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        readAllMessage();
    }

    private void bindViews() {
        mTab_layout = findViewById(R.id.tab_layout);
        mVp = findViewById(R.id.vp);

        mFragments.add(MessageFragment.getInstance(MessageActivity.MessageType.TYPE_SYSTEM.getType()));
        mFragments.add(MessageFragment.getInstance(MessageActivity.MessageType.TYPE_BEAN.getType()));
        mFragments.add(MessageFragment.getInstance(MessageActivity.MessageType.TYPE_PUSH.getType()));

        mVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getUnreadMessage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        mVp.setOffscreenPageLimit(0);


        mTab_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTab_layout.setViewPager(mVp, mTitles);

    }


    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    public void getUnreadMessage() {
        Api.getUnreadMessage().execute(new Response<MessageUnreadResponse>(MessageUnreadResponse.class) {

            @Override
            public void onSucceed(MessageUnreadResponse response) {
                messageUnreadResponse = response;
                mTab_layout.setTabDot(response.getData().isSys_unread(), response.getData().isRewards_unread());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }


    private void readAllMessage() {

        if (messageUnreadResponse != null) {

            if (!messageUnreadResponse.getData().isSys_unread() && !messageUnreadResponse.getData().isRewards_unread()) {
                CommonUtils.toast("暂无未读站内信");
                return;
            }


            Api.readAllMessage().execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData response) {
                    CommonUtils.toast("已将所有站内信标为已读");
                    getUnreadMessage();
                    for (MessageFragment fragment : mFragments) {
                        try {
                            fragment.resetAndSearch();
                        } catch (Throwable ignored) {
                        }
                    }

                }

                @Override
                public void onError(AppError error) {

                }
            });


        }
    }

    public enum MessageType {
        TYPE_SYSTEM(0), TYPE_PUSH(1), TYPE_BEAN(2);

        public int type;

        public int getType() {
            return type;
        }

        MessageType(int type) {
            this.type = type;
        }
    }

}
