/*
 * Lets the user choose whether the name, mobile and email fields are displayed, using the
 * PrivacyProtect list passed in under "wj_data". onCreate reads each entry's p_type. It shows only
 * the switch rows whose type appears in the list and turns a switch on when that entry's
 * is_displayed is 1. It then hides the divider under the last visible row. The save button writes
 * each switch state back into the same list objects as 1 or 0. It returns that list as the result
 * under "wj_data".
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.TestQueryDetailData;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import java.util.ArrayList;
import java.util.List;

public class PrivacyProtectActivity extends BaseActivity {
    /**
     * Matched against each entry's p_type both when the rows are set up and when they are saved.
     */
    public static final String NAME_SWITCH = "name";
    public static final String MOBILE_SWITCH = "mobile";
    public static final String EMAIL_SWITCH = "email";

    private ArrayList<TestQueryDetailData.PrivacyProtect> privacyProtects;
    private UserCenterSwitchItem mName_item;
    private UserCenterSwitchItem mMobile_item;
    private UserCenterSwitchItem mEmail_item;
    private LinearLayout setting_linear;


    /**
     * A show flag records that the list holds an entry of that type. An open flag records that
     * such an entry has is_displayed equal to 1. Both default to false, so types that are absent
     * stay hidden.
     */
    private boolean showName;
    private boolean openName;
    private boolean showMobile;
    private boolean openMobile;
    private boolean showEmail;
    private boolean openEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null. Then all three rows are hidden and the result carries a null list.
        privacyProtects = (ArrayList<TestQueryDetailData.PrivacyProtect>) getIntent().getSerializableExtra("wj_data");
        addContentLayout(R.layout.activity_privacy_protect_set);
        setWhiteTheme();
        showBackBtn();
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.privacy_title));

        bindViews();
        //设置状态

        if(privacyProtects!=null){
            // If several entries share a type, any one of them with is_displayed 1 turns that
            // switch on.
            for(TestQueryDetailData.PrivacyProtect p:privacyProtects){
                if(NAME_SWITCH.equals(p.getP_type())){
                    showName = true;
                    if(p.getIs_displayed()==1){
                        openName = true;
                    }
                }else if(MOBILE_SWITCH.equals(p.getP_type())){
                    showMobile = true;
                    if(p.getIs_displayed()==1){
                        openMobile = true;
                    }
                }else if(EMAIL_SWITCH.equals(p.getP_type())){
                    showEmail = true;
                    if(p.getIs_displayed()==1){
                        openEmail = true;
                    }
                }
            }
        }
        if(showName){
            mName_item.setVisibility(View.VISIBLE);
            if(openName){
                mName_item.getCheck_sw().setOpened(true);
            }else{
                mName_item.getCheck_sw().setOpened(false);
            }
        }else{
            mName_item.setVisibility(View.GONE);
        }
        if(showMobile){
            mMobile_item.setVisibility(View.VISIBLE);
            if(openMobile){
                mMobile_item.getCheck_sw().setOpened(true);
            }else{
                mMobile_item.getCheck_sw().setOpened(false);
            }
        }else{
            mMobile_item.setVisibility(View.GONE);
        }

        if(showEmail){
            mEmail_item.setVisibility(View.VISIBLE);
            if(openEmail){
                mEmail_item.getCheck_sw().setOpened(true);
            }else{
                mEmail_item.getCheck_sw().setOpened(false);
            }
        }else{
            mEmail_item.setVisibility(View.GONE);
        }
        //显示逻辑
        List<UserCenterSwitchItem> list = new ArrayList<>();
        // Visible switch rows are collected in layout order so the last one can be found.
        for(int i=0;i<setting_linear.getChildCount();i++){
            if(setting_linear.getChildAt(i) instanceof UserCenterSwitchItem){
                UserCenterSwitchItem item = (UserCenterSwitchItem) setting_linear.getChildAt(i);
                if(item.getVisibility()==View.VISIBLE){
                    list.add(item);
                }
            }

        }
        // Only the last visible row drops its divider. For example, with name and email shown, the
        // name row keeps its line and the email row has none.
        for(int i=0;i<list.size();i++){
            if(i==list.size()-1){
                list.get(i).setShowLine(false);

            }else{
                list.get(i).setShowLine(true);

            }
        }


    }

    private void bindViews(){
        mName_item = (UserCenterSwitchItem) findViewById(R.id.name_item);
        mMobile_item = (UserCenterSwitchItem) findViewById(R.id.mobile_item);
        mEmail_item = (UserCenterSwitchItem) findViewById(R.id.email_item);
        setting_linear = (LinearLayout) findViewById(R.id.setting_linear);
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        //保存
        if(privacyProtects!=null){
            // Entries whose type is not one of the three keep their is_displayed unchanged. A row
            // is shown only when an entry of its type exists, so every written switch was visible.
            for(TestQueryDetailData.PrivacyProtect p:privacyProtects){
                if(NAME_SWITCH.equals(p.getP_type())){
                    p.setIs_displayed(mName_item.getCheck_sw().isOpened()?1:0);
                }else if(MOBILE_SWITCH.equals(p.getP_type())){
                    p.setIs_displayed(mMobile_item.getCheck_sw().isOpened()?1:0);
                }else if(EMAIL_SWITCH.equals(p.getP_type())){
                    p.setIs_displayed(mEmail_item.getCheck_sw().isOpened()?1:0);
                }
            }
        }
        // RESULT_OK is returned even when no list was passed in.
        Intent intent = new Intent();
        intent.putExtra("wj_data",privacyProtects);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
