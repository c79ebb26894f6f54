/*
 * Lets the user turn collect and publish notifications on or off and pick the collect notification
 * type, all stored as characters of a cached flag string. onCreate reads characters at index 3, 4
 * and 5 of that string and sets the switches and the type row from them. Each switch change or
 * type pick goes through updateSetting, which logs an analytics event, sends the new character to
 * the server and, on success, refetches user info so the local cache is refreshed. onResume shows
 * the switch area only while system notifications are enabled, and otherwise makes the row open
 * system settings.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.ChooseLimitPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知提醒设置页面
 */
public class NotifySetActivity extends BaseActivity implements CustomSwitchView.OnStateChangedListener, View.OnClickListener {

    private CustomSwitchView mCollect_sw, mPublish_sw, personal_sw;
    private TextView mNotify_txt, type_txt, type_tip_txt;
    private ImageView  mNext_arrow;
    private LinearLayout mNotify_linear, mSetting_linear, mBind_mobile_linear, mSw_linear,mDelete_linear,type_linear;
    private TextView mTitle_txt;

    /**
     * Read once in onCreate; after that the switches and currentCollectType hold the state shown.
     */
    private String flag;
    /**
     * The type constants also serve as the character sent for index 5: COLLECT_TYPE_1 goes out as
     * "1" and COLLECT_TYPE_2 as "0", matching how onCreate reads that index.
     */
    public static final int COLLECT_TYPE_2 = 0;
    public static final int COLLECT_TYPE_1 = 1;
    /**
     * Each tag unit equals the flag-string index it is read from in onCreate, e.g. 3 for collect
     * via substring(3, 4).
     */
    public static final int COLLECT_TAG_UNIT = 3;//收集开关操作标志
    public static final int PUBLISH_TAG_UNIT = 4;//发布开关操作标志
    public static final int COLLECT_TYPE_UNIT = 5;//收集类型操作标志

    private ArrayList<String> typeData;
    /**
     * Stays at the int default 0, i.e. COLLECT_TYPE_2, when the cached flag is shorter than six
     * characters.
     */
    private int currentCollectType;//当前选中的收集类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_notify_set);

        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.notify_setting));

        bindViews();

        // Order matters: index 0 is type 1 and index 1 is type 2, which the picker relies on for
        // matching and positioning.
        typeData = new ArrayList<>(Arrays.asList(getString(R.string.notify_type1), getString(R.string.notify_type2)));

        flag = Caches.getString(CacheKey.FLAG);
        // Both default to on when the flag is empty or too short to hold their position.
        boolean collectOpen = true;
        boolean publishOpen = true;
        if (!TextUtils.isEmpty(flag)) {
            // Collect is off only on "0" at index 3, publish off only on "1" at index 4; e.g. flag
            // "00010" gives collect on, publish on, and no index 5, so the type stays
            // COLLECT_TYPE_2.
            collectOpen = !(flag.length()>=4&&flag.substring(3, 4).equals("0"));
            publishOpen = !(flag.length()>=5&&flag.substring(4, 5).equals("1"));
            if(flag.length()>=6) {
                 if (flag.substring(5, 6).equals("0")) {
                    currentCollectType = COLLECT_TYPE_2;
                } else {
                    currentCollectType = COLLECT_TYPE_1;
                }
            }
        }
        mCollect_sw.setOpened(collectOpen);
        mPublish_sw.setOpened(publishOpen);
        // The master switch shows on when either child switch is on.
        personal_sw.setOpened(collectOpen || publishOpen);
        showCollectType(collectOpen);

        setupListeners(true);
    }

    private void bindViews() {
        mNotify_linear = (LinearLayout) findViewById(R.id.notify_linear);
        mNotify_txt = (TextView) findViewById(R.id.notify_txt);//提醒栏设置
        mNext_arrow = (ImageView) findViewById(R.id.next_arrow);//箭头
        mTitle_txt = (TextView) findViewById(R.id.title_txt);//收集提醒
        mSw_linear = (LinearLayout) findViewById(R.id.sw_linear);//开关布局
        mSetting_linear = (LinearLayout) findViewById(R.id.setting_linear);//开关设置
        mBind_mobile_linear = (LinearLayout) findViewById(R.id.bind_mobile_linear);
        mCollect_sw = (CustomSwitchView) findViewById(R.id.collect_sw);
        mDelete_linear=findViewById(R.id.delete_linear);
        mPublish_sw=findViewById(R.id.publish_sw);
        type_linear=findViewById(R.id.type_linear);
         type_txt=findViewById(R.id.type_txt);
        type_tip_txt=findViewById(R.id.type_tip_txt);

         personal_sw=findViewById(R.id.personal_sw);

        // Tapping the type row reaches onClick, which opens the type picker.
        type_linear.setOnClickListener(this);

    }

    @Override
    public void toggleToOn(CustomSwitchView view) {
        // The activity flips the switch itself before acting on which switch it is.
        view.toggleSwitch(true);
        switch (view.getId()) {
            case R.id.collect_sw:
                personal_sw.toggleSwitch(true);
                updateSetting(COLLECT_TAG_UNIT, "1");
                showCollectType(true);
                break;
            case R.id.publish_sw:
                personal_sw.toggleSwitch(true);
                // Publish uses inverted encoding: "0" means on, matching the read in onCreate.
                updateSetting(PUBLISH_TAG_UNIT, "0");
                break;
            // The master switch only changes how the two child switches look; no setting is sent
            // from this case.
            case R.id.personal_sw:
                mCollect_sw.setOpened(true);
                mPublish_sw.setOpened(true);
                break;
        }

    }

     @Override
    public void toggleToOff(CustomSwitchView view) {
        view.toggleSwitch(false);
        switch (view.getId()) {
            case R.id.collect_sw:
                // Hides the type row before sending the collect-off value "0".
                showCollectType(false);
                updateSetting(COLLECT_TAG_UNIT, "0");
                break;
            case R.id.publish_sw:
                updateSetting(PUBLISH_TAG_UNIT, "1");
                break;
            case R.id.personal_sw:
                mCollect_sw.setOpened(false);
                mPublish_sw.setOpened(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, so returning from system settings refreshes this row.
        if (CommonUtils.getNotificationOpen()) {
            mNotify_txt.setText(getString(R.string.has_open));
            mNext_arrow.setVisibility(View.GONE);
            mSetting_linear.setVisibility(View.VISIBLE);
            mNotify_linear.setOnClickListener(null);
        } else {
            mNotify_txt.setText(getString(R.string.not_open_go_setting));
            mNext_arrow.setVisibility(View.VISIBLE);
            mSetting_linear.setVisibility(View.GONE);
            // The row is clickable only while notifications are disabled.
            mNotify_linear.setOnClickListener(v -> CommonUtils.goNotifySetting(this));
        }
    }

    /**
     * 绑定开关监听
     */
    private void setupListeners(boolean init) {
        // true attaches this activity to all three switches; false detaches only the collect and
        // publish switches.
        if (init) {
            mCollect_sw.setOnStateChangedListener(this);
            mPublish_sw.setOnStateChangedListener(this);
            personal_sw.setOnStateChangedListener(this);
        } else {
            mCollect_sw.setOnStateChangedListener(null);
            mPublish_sw.setOnStateChangedListener(null);
        }
    }

    /**
     * 收集类型设置
     *
     * @param collectOpen
     */
    private void showCollectType(boolean collectOpen) {
        // The type row and tip appear only while collecting is on, labelled from
        // currentCollectType.
        if (collectOpen) {
            type_linear.setVisibility(View.VISIBLE);
            type_tip_txt.setVisibility(View.VISIBLE);//提示语
            switch (currentCollectType) {
                case COLLECT_TYPE_1:
                    type_txt.setText(getString(R.string.notify_type1));
                    type_tip_txt.setText(getString(R.string.notify_type_tip1));
                    break;
                case COLLECT_TYPE_2:
                    type_txt.setText(getString(R.string.notify_type2));
                    type_tip_txt.setText(getString(R.string.notify_type_tip2));
                    break;
            }
        } else {
            type_linear.setVisibility(View.GONE);
            type_tip_txt.setVisibility(View.GONE);
        }
    }

    /**
     * flagType is the flag index to change and open the character to store there; both collect
     * tags log the collect label, and the publish tag logs the publish label.
     */
    private void updateSetting(int flagType, String open) {

        Map<String, String> map = new HashMap<String, String>();
        String wjType = "";
        switch (flagType) {
            case COLLECT_TAG_UNIT:
            case COLLECT_TYPE_UNIT:
                wjType = getString(R.string.notify_set_collect);
                break;
            case PUBLISH_TAG_UNIT:
                wjType = getString(R.string.notify_set_publish);
                break;
        }
        map.put("wj_type", wjType);
        MobclickAgent.onEvent(this, "notification_set", map);

        // Only status code 1 triggers the user-info refresh; otherwise the switch keeps its new
        // position without a refresh.
        Api.setFlag(flagType, open).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                if (responseData.getStatusCode() == 1) {
                    getUserInfo();
                }
            }

            @Override
            public void onError(AppError err) {
                super.onError(err);
            }
        });
    }

    /**
     * 更新本地用户缓存信息
     */
    private void getUserInfo() {
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData responseData) {
                if (responseData.getStatusCode() == 1) {
                    // Refreshes the locally saved user info only when the server returns status 1.
                    AppManager.saveUserInfo(responseData);
                }

            }

            @Override
            public void onError(AppError err) {
                super.onError(err);
            }
        });
    }

    /**
     * Fills the picker from typeData and maps the picked text back to a type constant, tip text
     * and server update.
     */
    private void showNotifyTypeDialog(final int selectId) {
        ChooseLimitPickerDialog amountDialog = new ChooseLimitPickerDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        amountDialog.setOnAmountSelectListener(new ChooseLimitPickerDialog.onAmountSelectListener() {
            @Override
            public void onSelect(String amout) {
                // Empty picks are ignored; text matching neither entry changes only the label.
                if (!TextUtils.isEmpty(amout)) {
                    type_txt.setText(amout);
                    if (amout.equals(typeData.get(0))) {
                        currentCollectType = COLLECT_TYPE_1;
                        type_tip_txt.setText(getString(R.string.notify_type_tip1));
                        updateSetting(COLLECT_TYPE_UNIT, currentCollectType + "");
                    } else if (amout.equals(typeData.get(1))) {
                        currentCollectType = COLLECT_TYPE_2;
                        type_tip_txt.setText(getString(R.string.notify_type_tip2));
                        updateSetting(COLLECT_TYPE_UNIT, currentCollectType + "");
                    }
                }
            }
        });
        amountDialog.initwheel(typeData);
        // Maps the type constant to its wheel position: COLLECT_TYPE_2 (0) is at index 1 of
        // typeData and COLLECT_TYPE_1 at index 0.
        amountDialog.setCurrent(selectId == 0 ? 1 : 0);

        if (amountDialog != null) {
            amountDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.type_linear:
                // Passes the current type so the picker opens on it.
                showNotifyTypeDialog(currentCollectType);
                break;

        }
    }
}
