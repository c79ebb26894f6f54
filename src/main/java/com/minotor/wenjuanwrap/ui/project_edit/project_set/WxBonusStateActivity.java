/*
 * Shows the result page after a red-packet payment. The page reads the post data from "wj_data"
 * and an int status from "wj_data_sub", which defaults to 0, and picks the header image and texts
 * from that status. check_txt opens ProjectBonusListActivity for the same project.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.WxBonusSetPostData;

/**
 * 红包发放状态提示信息页
 */
public class WxBonusStateActivity extends BaseActivity implements View.OnClickListener {

    private WxBonusSetPostData wxBonusSetPostData;

    private ImageView mTop_img;
    private TextView mH1;
    private TextView mH2;
    private TextView mCheck_txt;
    private TextView mB1;
    private TextView mB2;

    /**
     * Statuses 3 and 5 show the review image and hide b1 and b2. Statuses 1, 2, 4 and 6 show the
     * pending image and texts with b1 and b2 visible. Any other value, including the default 0,
     * leaves the layout as inflated.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_bonus_set_success);

        wxBonusSetPostData = (WxBonusSetPostData) getIntent().getSerializableExtra("wj_data");
        status = getIntent().getIntExtra("wj_data_sub", 0);
        setWhiteTheme();
        showBackBtn();

        setTitle(getString(R.string.wx_pay_title));
        bindViews();
        // bindViews must run first, because mCheck_txt is null until it does.
        mCheck_txt.setOnClickListener(this);

        switch (status) {
            case 3:
            case 5:
                mTop_img.setImageResource(R.drawable.wx_bonus_review);
                mB1.setVisibility(View.GONE);
                mB2.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                mTop_img.setImageResource(R.drawable.bonus_verifying);
                mH1.setText(getString(R.string.wx_bonus_pending));
                mH2.setText(getString(R.string.wx_bonus_pending_tip));
                mB1.setVisibility(View.VISIBLE);
                mB2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindViews() {
        mTop_img = findViewById(R.id.top_img);
        mH1 = findViewById(R.id.h1);
        mH2 = findViewById(R.id.h2);
        mCheck_txt = findViewById(R.id.check_txt);
        mB1 = findViewById(R.id.b1);
        mB2 = findViewById(R.id.b2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_txt:
                Intent intent = new Intent(this, ProjectBonusListActivity.class);
                // The project id goes under "projectionId", while "wj_data" carries only the
                // isTest boolean here rather than the post data.
                intent.putExtra("projectionId", wxBonusSetPostData.getProject_id());
                intent.putExtra("wj_data", wxBonusSetPostData.isTest());
                startActivity(intent);
                break;
        }
    }
}
