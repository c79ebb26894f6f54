/*
 * Shared screen for switching a numeric setting on or off and entering its value; each subclass
 * supplies its texts and options by returning a PageSetting from createPageSetting. The starting
 * number comes in under ANSWER_NUM_TAG and the result goes back under the same key: the entered
 * text when the switch is on and it passes isNumEmpty and isNumValid, or an empty string when off.
 * isEdit records any switch or text change so that cancelling asks for confirmation first.
 * Subclasses may override isNumEmpty and isNumValid to change which values are accepted.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.SoftKeyBoardListener;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

public abstract class BaseNumSetActivity extends BaseActivity {

    private CustomSwitchView mStart_sw;
    private LinearLayout mStart_time_linear;
    private EditText mPasswordEditText;
    private TextView mErr_tip_txt, switch_title_txt, num_title_txt, desc_txt;
    private boolean isEdit = false;
    private PageSetting pageSetting;
    /**
     * The same key carries the starting number in and the result back out.
     */
    public static final String ANSWER_NUM_TAG = "answer_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_answer_set);
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        // Called once, after the views are bound; a null setting ends onCreate here, before any
        // text, input limit or listener is set.
        pageSetting = createPageSetting();
        if(pageSetting == null) return;

        setTitle(pageSetting.getTitle());
        switch_title_txt.setText(pageSetting.getSwitchTitle());
        num_title_txt.setText(pageSetting.getNumTitle());
        desc_txt.setText(pageSetting.getNumDesc());
        // A null or empty tipAddition hides the tip view; otherwise the tip is shown there.
        if (TextUtils.isEmpty(pageSetting.getTipAddition())) {
            mErr_tip_txt.setVisibility(View.GONE);
        } else {
            mErr_tip_txt.setVisibility(View.VISIBLE);
            mErr_tip_txt.setText(pageSetting.getTipAddition());
        }
        String answerNum = getIntent().getStringExtra(ANSWER_NUM_TAG);
        // The switch always starts on; a missing or empty incoming number just leaves the field
        // empty.
        mStart_sw.setOpened(true);
        mStart_time_linear.setVisibility(View.VISIBLE);
        // A positive numLength is passed to InputUtil; the Builder default of 0 picks the
        // one-argument overload instead.
        if (pageSetting.getNumLength() > 0) {
            InputUtil.addWxBonusCountLimit(mPasswordEditText, pageSetting.getNumLength());
        } else {
            InputUtil.addWxBonusCountLimit(mPasswordEditText);
        }
        // The field is filled before the TextWatcher is attached, so loading a value does not set
        // isEdit; the cursor is then moved to the end.
        if (!TextUtils.isEmpty(answerNum))  {
            mPasswordEditText.setText(answerNum);
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
        }
        mStart_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);
                isEdit = true;
                mStart_time_linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                // Hiding the section also hides the keyboard, since the field it served is no
                // longer shown.
                view.toggleSwitch(false);
                isEdit = true;
                mStart_time_linear.setVisibility(View.GONE);
                hideSoftInput();
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEdit = true;
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mPasswordEditText.clearFocus();
            }
        });

        // autoFocus defaults to false, so only subclasses that set it open with the field focused.
        if (pageSetting.isAutoFocus()) {
            focusEditText(mPasswordEditText);
        }
    }

    private void bindViews() {

        mStart_sw = (CustomSwitchView) findViewById(R.id.start_sw);
        mStart_time_linear = (LinearLayout) findViewById(R.id.start_time_linear);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
        switch_title_txt = (TextView) findViewById(R.id.switch_title_txt);
        num_title_txt = findViewById(R.id.num_title_txt);
        desc_txt = findViewById(R.id.desc_txt);
    }


    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        // Any switch or text change makes cancelling ask first; OK closes, the negative button
        // leaves the page open.
        if (isEdit) {

            IosAlertDialog dialog = new IosAlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.password_cancel));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        } else {

            finish();
        }
    }


    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        setBackData();

    }

    /**
     * Only a passing value or a switched-off state reaches setResult and finish; every rejection
     * returns early and keeps the page open.
     */
    private void setBackData() {
        String password = mPasswordEditText.getText().toString();
        Intent intent = new Intent();
        // 开关打开时校验并返回数量
        if (mStart_sw.isOpened()) {

            // Empty text shows tipEmpty. Text that Long.valueOf cannot parse, such as 1a or a
            // number too large for a long, returns without any message. Otherwise 0 fails
            // isNumValid, while 25 passes and is returned as the field text.
            if (isNumEmpty(password)) {
                show(pageSetting.getTipEmpty(), true);
                return;
            } else {
                long num;
                try {
                    num = Long.valueOf(password);
                } catch (NumberFormatException e) {
                    return;
                }
                // tipInvalid is shown here, once. Any override decides which values get this far.
                if (!isNumValid(num)) {
                    show(pageSetting.getTipInvalid(), true);
                    return;
                }
            }

            intent.putExtra(ANSWER_NUM_TAG, password);
        } else {
            // Off is reported as an empty string under the same key.
            intent.putExtra(ANSWER_NUM_TAG, "");

        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Hook for subclasses: by default only null or empty text counts as empty; an override changes
     * which texts go on to parsing.
     */
    protected boolean isNumEmpty(String num) {
        return TextUtils.isEmpty(num);
    }

    /**
     * The default rule accepts any positive long: 1 passes, 0 and -5 fail.
     */
    protected boolean isNumValid(long num) {
        if (num <= 0) {
            return false;
        }
        return true;
    }


    /**
     * Immutable set of texts and options that a subclass hands to onCreate; it can only be made
     * from a Builder, since the constructor takes one and copies every field.
     */
    public static class PageSetting {
        private String title;
        private String switchTitle;
        private String numTitle;
        private String numDesc;
        private String tipEmpty;
        private String tipInvalid;
        private String tipAddition;
        private int numLength;
        private boolean autoFocus;

        PageSetting(Builder builder) {
            title = builder.title;
            switchTitle = builder.switchTitle;
            numTitle = builder.numTitle;
            numDesc = builder.numDesc;
            tipEmpty = builder.tipEmpty;
            tipInvalid = builder.tipInvalid;
            tipAddition = builder.tipAddition;
            numLength = builder.numLength;
            autoFocus = builder.autoFocus;
        }

        public String getTitle() {
            return title;
        }

        public String getSwitchTitle() {
            return switchTitle;
        }

        public String getNumTitle() {
            return numTitle;
        }

        public String getNumDesc() {
            return numDesc;
        }

        public String getTipEmpty() {
            return tipEmpty;
        }

        public String getTipInvalid() {
            return tipInvalid;
        }

        public String getTipAddition() {
            return tipAddition;
        }

        public int getNumLength() {
            return numLength;
        }

        public boolean isAutoFocus() {
            return autoFocus;
        }

        /**
         * Defaults are empty strings, numLength 0 and autoFocus false, so unset texts show blank;
         * each setter returns the Builder for chaining, and passing null to setTipAddition also
         * hides the tip view.
         */
        public static class Builder {
            private String title = "";
            private String switchTitle = "";
            private String numTitle = "";
            private String numDesc = "";
            private String tipEmpty = "";
            private String tipInvalid = "";
            private String tipAddition = "";
            private int numLength = 0;
            private boolean autoFocus = false;

            public PageSetting build() {
                return new PageSetting(this);
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setSwitchTitle(String switchTitle) {
                this.switchTitle = switchTitle;
                return this;
            }

            public Builder setNumTitle(String numTitle) {
                this.numTitle = numTitle;
                return this;
            }

            public Builder setNumDesc(String numDesc) {
                this.numDesc = numDesc;
                return this;
            }

            public Builder setTipEmpty(String tipEmpty) {
                this.tipEmpty = tipEmpty;
                return this;
            }

            public Builder setTipInvalid(String tipInvalid) {
                this.tipInvalid = tipInvalid;
                return this;
            }

            public Builder setTipAddition(String tipAddition) {
                this.tipAddition = tipAddition;
                return this;
            }

            public Builder setNumLength(int numLength) {
                this.numLength = numLength;
                return this;
            }

            public Builder setAutoFocus(boolean autoFocus) {
                this.autoFocus = autoFocus;
                return this;
            }
        }
    }


    /**
     * Supplies the page's texts and options; onCreate calls it once, after the layout and views
     * are ready.
     */
    abstract PageSetting createPageSetting();
}
