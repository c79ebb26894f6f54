/*
 * Lets the user change the participation probability of one bonus, entered as a whole percentage.
 * The bonus object arrives in the "wj_data" extra, and onCreate shows its current rate. The save
 * button validates the typed value and sends it through Api.updateBonusProbability with the bonus
 * oid. On success an empty BonusListMessageEvent is posted on the default EventBus and the screen
 * closes; on error the screen stays open so the user can try again.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.BonusListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.WxBonusListResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.SoftKeyBoardListener;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class WxBonusProbabilitySetActivity extends BaseActivity {

    private LinearLayout mContentLayout;
    private TextView mSwitch_title_txt;
    /** 当前已设参与概率*/
    private TextView mCurrent_txt;

    private LinearLayout mStart_time_linear;
    private TextView mNum_title_txt;
    private EditText mProbabilityEditText;
    private TextView mDesc_txt;

    private WxBonusListResponseData.Bonus bonus;
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built; onCreate later dereferences it, so the extra must be
        // present.
        bonus = (WxBonusListResponseData.Bonus) getIntent().getSerializableExtra("wj_data");
        addContentLayout(R.layout.activity_project_probability_set);
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.wx_bonus_modify_probability_title));

        // Clears focus from the probability input when the soft keyboard hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mProbabilityEditText.clearFocus();
            }
        });

        // The current rate comes from the bonus's custom attribute. It is turned into text, passed
        // through convertScore and shown with a percent sign.
        mCurrent_txt.setText(QuestionStructUtil.convertScore(bonus.getCustom_attr().getRate()+"") + "%");
    }

    private void bindViews() {
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mSwitch_title_txt = (TextView) findViewById(R.id.switch_title_txt);
        mCurrent_txt = (TextView) findViewById(R.id.current_txt);
        mStart_time_linear = (LinearLayout) findViewById(R.id.start_time_linear);
        mNum_title_txt = (TextView) findViewById(R.id.num_title_txt);
        mProbabilityEditText = (EditText) findViewById(R.id.probabilityEditText);
        mDesc_txt = (TextView) findViewById(R.id.desc_txt);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // With isEdit false the screen closes directly; otherwise only the dialog's OK button
        // closes it, and the cancel listener runs no code.
        if (isEdit) {
            final IosAlertDialog iosAlertDialog = new IosAlertDialog(this)
                    .builder().setTitle(getResources().getString(R.string.password_cancel));
            iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            iosAlertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        setBackData();
    }

    /**
     * Empty text, a number outside 1 to 100, or text that is not an integer each shows a message
     * and keeps the screen open; only a valid value reaches saveRate.
     */
    private void setBackData() {
        String rateTxt = mProbabilityEditText.getText().toString();

        if (TextUtils.isEmpty(rateTxt)) {
            show(getString(R.string.rate_format_empty), true);
        } else {
            try {
                // Integer.valueOf accepts only an optional sign and digits. So "50" passes, "0"
                // and "101" fail the range check, and "12.5" or a value beyond int range throws
                // NumberFormatException.
                int rate = Integer.valueOf(rateTxt);
                if (rate < 1 || rate > 100) {
                    show(getString(R.string.rate_format_err), true);
                } else {
                    saveRate(rate);
                }
            } catch (NumberFormatException e) {
                show(getString(R.string.number_format_err), true);
            }
        }
    }

    /**
     * Shows a saving message, then sends the rate; the screen closes only after the server accepts
     * it.
     */
    private void saveRate(int rate) {
        show(getString(R.string.saving), false);
        Api.updateBonusProbability(bonus.getOid(), rate).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                // Posts the event so any subscriber can react to the changed bonus; no activity
                // result is set before finishing.
                EventBus.getDefault().post(new BonusListMessageEvent());
                finish();
            }

            @Override
            public void onError(AppError e) {
                // The base Response handles the error first; then the progress is dismissed and
                // the screen stays open.
                super.onError(e);
                hideProgress();
            }
        });

    }
}
