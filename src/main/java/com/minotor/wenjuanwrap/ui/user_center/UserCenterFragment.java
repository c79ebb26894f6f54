/*
 * Builds the user's account page: avatar, nickname, membership tier, balances, and entries that
 * open other screens, several of them as web pages in CommonWebActivity. Data comes from three
 * requests. getUserInfo runs once when the view is built. On every resume, unhide or
 * pull-to-refresh, the unread-message check runs, along with checkVersionConfig, which then always
 * chains into getUnionUserInfo. The chain exists because hideFlag, set from the version config,
 * decides whether the data row and upgrade banner may be shown when the account info is applied.
 * The response callbacks write hideFlag, isFreeVersion and canModifyNickName, and the click
 * handlers read them later; pull-to-refresh ends when the account request succeeds or fails.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckUpdateResponseData;
import com.minotor.wenjuanwrap.network.data.MessageUnreadResponse;
import com.minotor.wenjuanwrap.network.data.UUBaseInfo;
import com.minotor.wenjuanwrap.network.data.UUPackageInfo;
import com.minotor.wenjuanwrap.network.data.UnionUserResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.my_project.AppSettingActivity;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.ui.my_project.HelpListActivity;
import com.minotor.wenjuanwrap.ui.my_project.RecycleListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

    private ImageView bgImageView;
    private FrameLayout avatarLayout;
    private ImageView avatarImageView;
    private TextView nameTextView;
    private ImageView levelImageView;
    private SmartRefreshLayout refreshLayout;
    private ImageView settingImageView;

    private LinearLayout dataLayout;
    private LinearLayout adLayout;
    private TextView freeAdTextView;
    private LinearLayout moneyLayout;
    private TextView moneyTextView;
    private LinearLayout couponLayout;
    private TextView couponTextView;
    private LinearLayout beansLayout;
    private TextView beanTextView;
    private RelativeLayout bannerLayout;
    private TextView bannerText3;
    private View dot_unread;

    private UserCenterItem mRecycle_view, mHelp_view, mServer_view, mCollection_view, exchangeCodeView;
    /**
     * Starts true, so the data row and banner stay hidden until a version config response clears
     * it; a failed or empty config response keeps whatever value was last stored.
     */
    private boolean hideFlag = true;
    /**
     * Passed to the profile screen on tap; it stays false until an account response with base info
     * sets it, so a tap before that passes false.
     */
    private boolean canModifyNickName = false;
    /**
     * Decides where the ad-free entry leads; it starts true, so until the account tier is known
     * that tap opens the upgrade page.
     */
    private boolean isFreeVersion = true;

    /**
     * Records the page view with both trackers; onCreate runs once per instance, so
     * onHiddenChanged repeats the same two calls when the tab is shown again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MTrack.getInstance().resume("my", "我");
        MobclickAgent.onEvent(getActivity(), "user_center_view");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Under HomeActivity the status bar is made transparent so the header image can extend
        // beneath it.
        if (getActivity() instanceof HomeActivity) {
            ((BaseActivity) getActivity()).setStatusBar(Color.TRANSPARENT);
        }
        View view = inflater.inflate(R.layout.fragment_user_center, null);

        // The placeholder is sized to the status bar height so the header content starts below the
        // transparent status bar rather than under it.
        View placeHolderView = view.findViewById(R.id.innerPlaceHolderView);
        ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
        layoutParams.height = CommonUtils.getStatusBarHeight();
        placeHolderView.setLayoutParams(layoutParams);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        //设置下拉刷新功能
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // A pull reloads the unread dot and, through checkVersionConfig, the account data; the
        // spinner is closed by getUnionUserInfo's callbacks, not here, and getUserInfo is not
        // repeated.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getUnreadMessage();
                checkVersionConfig();
            }
        });

        // Views must be bound before any request below starts, because the callbacks write
        // straight into these fields.
        bindViews(view);

        // Requested only here, once per view creation; later name and avatar updates come from the
        // account request through setBaseInfo.
        getUserInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setStatusBarHidden(true);
        }
    }

    /**
     * Hiding and showing a fragment does not call onResume, so this repeats the tracking, the
     * status bar setup and both reloads whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dhytest", "user center hidden changed : " + (hidden ? "true" : "false"));
        if (!hidden) {
            MTrack.getInstance().resume("my", "我");
            MobclickAgent.onEvent(getActivity(), "user_center_view");

            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setStatusBarHidden(true);
                ((BaseActivity) getActivity()).setStatusBar(Color.TRANSPARENT);
            }
            getUnreadMessage();
            checkVersionConfig();
        }
    }

    /**
     * Loads the version config and then calls getUnionUserInfo on both success and error, so
     * hideFlag holds its newest value before the account info is applied. A true flag hides the
     * data row and banner at once here; a false flag takes effect only inside getUnionUserInfo,
     * which shows the row.
     */
    private void checkVersionConfig() {
        Api.getCurrentVersionConfig().execute(new Response<CheckUpdateResponseData>(CheckUpdateResponseData.class) {

            @Override
            public void onSucceed(CheckUpdateResponseData response) {
                // A null response or null data leaves hideFlag unchanged but the chain still
                // continues below.
                if (response != null && response.getData() != null) {
                    hideFlag = response.getData().isHideFlag();
                    if (hideFlag) {
                        dataLayout.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
                getUnionUserInfo();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                getUnionUserInfo();
            }
        });
    }

    /**
     * Shows the red dot when either system or rewards messages are unread, otherwise makes it
     * INVISIBLE so it keeps its space in the layout. Errors are ignored, leaving the dot as it
     * was.
     */
    private void getUnreadMessage() {
        Api.getUnreadMessage().execute(new Response<MessageUnreadResponse>(MessageUnreadResponse.class) {

            @Override
            public void onSucceed(MessageUnreadResponse response) {
                if (response.getData().isSys_unread() || response.getData().isRewards_unread()) {
                    dot_unread.setVisibility(View.VISIBLE);
                } else {
                    dot_unread.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Runs on first display and on each return from a screen opened here, so the dot and the
     * balances changed elsewhere (wallet, coupons, beans) are reloaded without a pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("dhytest", " user center onresume");
        getUnreadMessage();
        checkVersionConfig();
    }

    /**
     * Every clickable view registers this fragment as its listener and onClick dispatches by view
     * id; a view added here without a matching case in onClick does nothing when tapped.
     */
    private void bindViews(View view) {
        dot_unread = view.findViewById(R.id.dot_unread);
        bgImageView = view.findViewById(R.id.bgImageView);
        avatarLayout = view.findViewById(R.id.avatarLayout);
        avatarImageView = view.findViewById(R.id.avatarImageView);
        nameTextView = view.findViewById(R.id.nameTextView);
        levelImageView = view.findViewById(R.id.levelImageView);
        settingImageView = view.findViewById(R.id.settingImageView);

        avatarLayout.setOnClickListener(this);
        nameTextView.setOnClickListener(this);
        levelImageView.setOnClickListener(this);
        view.findViewById(R.id.label).setOnClickListener(this);

        dataLayout = view.findViewById(R.id.dataLayout);

        adLayout = view.findViewById(R.id.adLayout);
        freeAdTextView = view.findViewById(R.id.freeAdTextView);
        moneyLayout = view.findViewById(R.id.moneyLayout);
        moneyTextView = view.findViewById(R.id.moneyTextView);
        couponLayout = view.findViewById(R.id.couponLayout);
        couponTextView = view.findViewById(R.id.couponTextView);
        beansLayout = view.findViewById(R.id.beansLayout);
        beanTextView = view.findViewById(R.id.beanTextView);
        adLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        beansLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);

        bannerLayout = view.findViewById(R.id.bannerLayout);
        bannerText3 = view.findViewById(R.id.bannerText3);
        bannerText3.setOnClickListener(this);

        mRecycle_view = view.findViewById(R.id.recycle_view);
        mHelp_view = view.findViewById(R.id.help_view);
        mServer_view = view.findViewById(R.id.server_view);
        mCollection_view = view.findViewById(R.id.collection_view);
        exchangeCodeView = view.findViewById(R.id.exchangeCodeView);

        view.findViewById(R.id.messageImageView).setOnClickListener(this);
        mRecycle_view.setOnClickListener(this);
        mHelp_view.setOnClickListener(this);
        mServer_view.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        mCollection_view.setOnClickListener(this);
        exchangeCodeView.setOnClickListener(this);
        view.findViewById(R.id.survey_view).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar, name, level icon and label all open the same profile screen, carrying
            // canModifyNickName as last set by the account response.
            case R.id.avatarLayout:
            case R.id.nameTextView:
            case R.id.levelImageView:
            case R.id.label:// 设置用户昵称
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("can_modify_nickname", canModifyNickName);
                startActivity(intent);
                break;
            case R.id.bannerText3:
                goUpgradeLayout();
                break;
            case R.id.moneyLayout:
                goMoneyLayout();
                break;
            case R.id.adLayout:
                // The target depends on isFreeVersion, which is set from the account tier.
                goAdLayout();
                break;
            case R.id.couponLayout:// 优惠券
                goCouponLayout();
                break;
            case R.id.beansLayout:
                goBeanShop();
                break;
            case R.id.messageImageView:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.recycle_view:// 回收站
                MobclickAgent.onEvent(getActivity(), "user_center_recycle_click");
                startActivity(new Intent(getActivity(), RecycleListActivity.class));
                break;
            case R.id.help_view:// 帮助
                startActivity(new Intent(getActivity(), HelpListActivity.class));
                break;
            case R.id.server_view:// 联系客服
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                MobclickAgent.onEvent(getActivity(), "user_center_server_click");
                break;
            case R.id.settingImageView:// 设置主界面
                MobclickAgent.onEvent(getActivity(), "setting_click");
                startActivity(new Intent(getActivity(), AppSettingActivity.class));
                break;
            case R.id.collection_view:// 我的收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.exchangeCodeView:// 使用兑换码
                startActivity(new Intent(getActivity(), ExchangeCodeDialog.class));
                break;
            // Opens the survey address from Constants in the white-themed web screen.
            case R.id.survey_view:
                Intent surveyIntent = new Intent(getActivity(), CommonWebActivity.class);
                surveyIntent.putExtra("theme", "white");
                surveyIntent.putExtra("url_tag", Constants.SURVEY_URL);
                startActivity(surveyIntent);
            default:
                break;
        }
    }

    /**
     * Web pages are opened by putting the address in "url_tag" and "white" in "theme" for
     * CommonWebActivity; the coupon page is the only one here that also sets a title.
     */
    private void goCouponLayout() {
        Intent couponIntent = new Intent(getActivity(), CommonWebActivity.class);
        couponIntent.putExtra("url_tag", Api.getBaseUrl() + "/m/coupons/");
        couponIntent.putExtra("title", getString(R.string.my_coupon));
        couponIntent.putExtra("theme", "white");
        startActivity(couponIntent);
    }

    /**
     * Free accounts, including any tap before the tier is known, go to the upgrade page; paid
     * tiers open the ad-free account page.
     */
    private void goAdLayout() {
        if (isFreeVersion) {
            goUpgradeLayout();
        } else {
            Intent adIntent = new Intent(getActivity(), CommonWebActivity.class);
            adIntent.putExtra("url_tag", Api.getBaseUrl() + "/m/account/adfree");
            adIntent.putExtra("theme", "white");
            startActivity(adIntent);
        }
    }

    private void goMoneyLayout() {
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra("url_tag", Api.getBaseUrl() + "/m/account/wallet");
        intent.putExtra("theme", "white");
        startActivity(intent);
    }

    private void goUpgradeLayout() {
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra("url_tag", Api.getUserUpgradeUrl());
        intent.putExtra("theme", "white");
        startActivity(intent);
    }

    /**
     * The bean shop uses its own activity but receives the same "theme" and "url_tag" extras as
     * the web pages.
     */
    private void goBeanShop() {
        Intent intent = new Intent(getActivity(), BeanShopActivity.class);
        intent.putExtra("theme", "white");
        intent.putExtra("url_tag", Constants.MY_BEANS_URL);
        startActivity(intent);
    }


    private void showChangeHostDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.change_host, null, false);
        RadioGroup radioGroup = view.findViewById(R.id.change_host_radio_group);
        EditText hostET = view.findViewById(R.id.change_host_edittext);

        radioGroup.setVisibility(View.GONE);
        hostET.setText("http://");
        hostET.setSelection(hostET.getText().toString().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("open url");
        builder.setView(view);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("url_tag", hostET.getText().toString());
                intent.putExtra("share", false);
                intent.putExtra("theme", "white");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void getUserInfo() {
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {

            @Override
            public void onSucceed(UserInfoResponseData response) {
                // Only status code 1 counts as success. The response is saved through AppManager
                // first, then avatar and name are read back from Caches, so the header shows
                // exactly what was stored.
                if (response.getStatusCode() == 1) {
                    AppManager.saveUserInfo(response);
                    String portrait = Caches.getString(CacheKey.USER_AVATAR);
                    String nickName = Caches.getString(CacheKey.NICK_NAME);
                    setBaseInfo(portrait, nickName);
                }
            }
        });
    }

    /**
     * A null or empty value leaves the current avatar or name untouched, so a partial response
     * never blanks the header. Both getUserInfo and getUnionUserInfo call this, and whichever
     * response arrives last sets the views. Glide is bound to the application context rather than
     * the fragment.
     */
    private void setBaseInfo(String portrait, String nickName) {
        if (!TextUtils.isEmpty(portrait)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(MyApplication.getInstance()).load(portrait).apply(options).into(avatarImageView);
        }

        if (!TextUtils.isEmpty(nickName)) {
            // A 20-character name is shown as its first 15 characters followed by "...", 18
            // characters in all; 15 or fewer are shown unchanged.
            if (nickName.length() > 15) {
                nickName = nickName.substring(0, 15) + "...";
                nameTextView.setText(nickName);
            } else {
                nameTextView.setText(nickName);
            }
        }
    }

    /**
     * Applies the current hideFlag to the data row, then loads the account: base info, package
     * tier, wallet, coupons and rewards. Each section is applied only when present, so a missing
     * section keeps the values already on screen.
     */
    private void getUnionUserInfo() {
        if (!hideFlag) {
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.GONE);
        }
        Api.getUnionUserInfo().execute(new Response<UnionUserResponseData>(UnionUserResponseData.class) {

            @Override
            public void onSucceed(UnionUserResponseData response) {

                // A status other than 1 or missing data skips every update, but the refresh is
                // still finished below.
                if (response.getStatusCode() == 1 && response.getData() != null) {
                    UUBaseInfo baseInfo = response.getData().getBaseInfo();
                    if (baseInfo != null) {
                        setBaseInfo(baseInfo.getPortrait(), baseInfo.getNickname());
                        canModifyNickName = baseInfo.isCanModifyNickname();
                    }

                    UUPackageInfo packageInfo = response.getData().getPackageInfo();
                    if (packageInfo != null) {
                        String versionEn = packageInfo.getVersionEn();
                        if (versionEn != null) {
                            // Prefixes are tested from most to least specific;
                            // "enterprise_ultimate" must come before "enterprise_", which also
                            // matches it. For example, "enterprise_ultimate_x" gets account_qj
                            // while "enterprise_basic" gets account_ent. Both enterprise tiers
                            // hide the banner whatever hideFlag says.
                            if (versionEn.startsWith("enterprise_ultimate")) {
                                isFreeVersion = false;
                                levelImageView.setImageResource(R.drawable.account_qj);
                                bgImageView.setImageResource(R.drawable.user_center_bg_ent);

                                bannerLayout.setVisibility(View.GONE);
                            } else if (versionEn.startsWith("enterprise_")) {
                                isFreeVersion = false;
                                levelImageView.setImageResource(R.drawable.account_ent);
                                bgImageView.setImageResource(R.drawable.user_center_bg_ent);

                                bannerLayout.setVisibility(View.GONE);
                            } else if (versionEn.startsWith("advance_")) {
                                isFreeVersion = false;
                                levelImageView.setImageResource(R.drawable.account_senior);
                                bgImageView.setImageResource(R.drawable.user_center_bg_senior);

                                if (!hideFlag) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    bannerText3.setText(R.string.look_benefits);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Any unrecognised tier name is treated as free, with the
                                // upgrade-now banner subject to hideFlag.
                                isFreeVersion = true;
                                levelImageView.setImageResource(R.drawable.account_free);
                                bgImageView.setImageResource(R.drawable.user_center_bg_free);

                                if (!hideFlag) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    bannerText3.setText(R.string.update_now);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A missing tier name is handled exactly like an unrecognised one:
                            // free status, free images and the upgrade banner.
                            isFreeVersion = true;
                            levelImageView.setImageResource(R.drawable.account_free);
                            bgImageView.setImageResource(R.drawable.user_center_bg_free);

                            if (!hideFlag) {
                                bannerLayout.setVisibility(View.VISIBLE);
                                bannerText3.setText(R.string.update_now);
                            } else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        }
                        // The free ad count is written for every package info, whatever tier
                        // matched.
                        freeAdTextView.setText(String.valueOf(packageInfo.getFreeAdCount()));
                    }

                    UnionUserResponseData.UUWalletInfo walletInfo = response.getData().getWalletInfo();
                    if (walletInfo != null) {
                        moneyTextView.setText(String.valueOf(walletInfo.getUsefulAccount()));
                    }

                    UnionUserResponseData.UUCouponInfo couponInfo = response.getData().getCouponInfo();
                    if (couponInfo != null) {
                        couponTextView.setText(String.valueOf(couponInfo.getTotalCount()));
                    }

                    UnionUserResponseData.UURewardsInfo rewardsInfo = response.getData().getRewardsInfo();
                    if (rewardsInfo != null) {
                        beanTextView.setText(String.valueOf(rewardsInfo.getAmount()));
                    }
                }
                // The spinner is closed on every successful response, even one with a failing
                // status, so a pull never stays stuck.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // Failures also close the spinner; the views keep their previous values.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }
}
