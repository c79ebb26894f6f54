/*
 * Runs the second step of a WeChat red-packet setup. It reads the WxBonusSetPostData handed over
 * under "wj_data" and lets the user choose a probability type, an expected participant count, a
 * per-account limit, an answer-time limit, a minimum test score and a sender name, while a live
 * tip shows the chance of winning. Tapping next calls confirmPayErr, then fillPostData, which
 * fills a deep copy of the incoming data with the form values. A tip dialog follows, with phone
 * binding first if no phone number is cached, and then getSurplusMoney fetches the balance and
 * opens PayActivity. The incoming data is only read here, so every attempt starts from the same
 * first-step values.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.AgreementWebViewActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.WxBonusProbabilityType;
import com.minotor.wenjuanwrap.models.WxBonusSetPostData;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.GetSurplusMoneyResponseData;
import com.minotor.wenjuanwrap.ui.my_project.BindMobileAlertDialog;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;
import com.minotor.wenjuanwrap.widget.WxBonusTimeSetPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 微信红包设置
 */
public class WxBonusSetStepTwoActivity extends AbstractPayActivity {

    /**
     * Copied from the incoming data in onCreate. It decides whether the test-score rows are shown,
     * validated and submitted.
     */
    private boolean isTest;

    /**
     * First-step data, used for en_count in the checks and as the template that fillPostData
     * deep-copies.
     */
    private WxBonusSetPostData wxBonusSetPostData;

    private UserCenterItem mProbability_item;               // 中奖几率
    private UserCenterItem mPart_take_item;                // 预期几人抽取
    private TextView mProbability_tip;
    private UserCenterSwitchItem mEvery_wx_once_item;       // 每个微信号限填一次
    private UserCenterSwitchItem mAnswer_time_item;         // 答题时长
    private UserCenterItem mAnswer_time_min_item;
    private UserCenterSwitchItem mTest_score_item;         // 测试分数
    private UserCenterItem mTest_score_min_item;
    private UserCenterItem mFrom_name_item;                // 发送方
    private CheckBox mCheckbox;                             // 协议checkbox
    private TextView mNext_txt;
    private TextView mAgreement_txt;
    /**
     * Both unit and number are set only by the time picker and stay null until a choice is made.
     * While the answer-time switch is on, confirmPayErr reports a null number as an empty answer
     * time.
     */
    private String answerTimeNum;
    private String answerTimeUnit;
    /**
     * Current probability type. onCreate sets it to the first list entry and the picker replaces
     * it.
     */
    private WxBonusProbabilityType selectType;

    /**
     * Order matters: index 0 (CertainlyBonus) is the default chosen in onCreate, and the picker
     * maps selectType to a wheel position by index in this list.
     */
    public final List<WxBonusProbabilityType> wxBonusProbabilityTypes =
            new ArrayList<>(Arrays.asList(WxBonusProbabilityType.CertainlyBonus, WxBonusProbabilityType.LuckyBonus));


    private void bindViews() {
        mProbability_item = findViewById(R.id.probability_item);
        mPart_take_item = findViewById(R.id.part_take_item);
        mProbability_tip = findViewById(R.id.probability_tip);
        mEvery_wx_once_item = findViewById(R.id.every_wx_once_item);
        mAnswer_time_item = findViewById(R.id.answer_time_item);
        mAnswer_time_min_item = findViewById(R.id.answer_time_min_item);
        mTest_score_item = findViewById(R.id.test_score_item);
        mTest_score_min_item = findViewById(R.id.test_score_min_item);
        mFrom_name_item = findViewById(R.id.from_name_item);
        mCheckbox = findViewById(R.id.checkbox);
        mNext_txt = findViewById(R.id.next_txt);
        mAgreement_txt = findViewById(R.id.agreement_txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must pass the data under "wj_data", because the next line dereferences it at
        // once.
        wxBonusSetPostData = (WxBonusSetPostData) getIntent().getSerializableExtra("wj_data");
        isTest = wxBonusSetPostData.isTest();

        addContentLayout(R.layout.activity_wx_bonus_set_next_layout);
        setWhiteTheme();
        showBackBtn();

        setTitle(getString(R.string.wx_bonus_title));
        // bindViews has to run before setupViews, which uses every bound field.
        bindViews();
        setupViews();

        // switchType reads selectType for the label, so selectType must be assigned before the
        // call.
        selectType = wxBonusProbabilityTypes.get(0);
        switchType(selectType);
    }

    /**
     * 初始化各控件的监听、默认状态和协议文字
     */
    private void setupViews() {
        InputUtil.addWxBonusCountLimit(mPart_take_item.getEditText());
        mPart_take_item.getEditText().addTextChangedListener(new TextWatcher() {

            // Snapshot taken in beforeTextChanged so that afterTextChanged can restore it.
            String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String now = s.toString();
                if (!TextUtils.isEmpty(now)) {
                    try {
                        int num = Integer.valueOf(now);
                        // Rejects any count above 100000 by restoring the old text. Example:
                        // "10000" plus a typed "1" gives 100001, so the field reverts to "10000"
                        // with the cursor at the end.
                        if (num > 100000) {
                            // The listener is detached while the old text is put back, so setText
                            // does not re-enter this watcher; it is attached again right after.
                            mPart_take_item.getEditText().removeTextChangedListener(this);
                            mPart_take_item.getEditText().setText(before);
                            mPart_take_item.getEditText().setSelection(before.length());
                            mPart_take_item.getEditText().addTextChangedListener(this);
                            show(getString(R.string.wx_bonus_person_over_expect), true);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                // Runs on every edit, including a cleared or unparsable value; in those cases the
                // tip shows only its base text.
                refreshTipProbability();
            }
        });
        InputUtil.addWxBonusCountLimit(mTest_score_min_item.getEditText());
        InputUtil.addLengthLimit(mFrom_name_item.getEditText(), 10);

        // One shared listener handles all three clicks and dispatches by view id.
        mNext_txt.setOnClickListener(onClickListener);
        mProbability_item.setOnClickListener(onClickListener);
        mAnswer_time_min_item.setOnClickListener(onClickListener);

        mEvery_wx_once_item.getCheck_sw().setOnStateChangedListener(onStateChangedListener);  // 是否每个微信号限填一次
        mAnswer_time_item.getCheck_sw().setOnStateChangedListener(onStateChangedListener);    // 是否限制答题时长
        mTest_score_item.getCheck_sw().setOnStateChangedListener(onStateChangedListener);     // 是否开启测评计分

        // The answer time starts blank with a hint and is filled in only after a picker choice.
        mAnswer_time_min_item.setDesc("");
        mAnswer_time_min_item.setDescHint(getString(R.string.wx_bonus_answer_time_hint));

        // All three switches start on, matching their visible minimum rows. As a result,
        // confirmPayErr demands an answer time unless the user turns that switch off.
        mEvery_wx_once_item.getCheck_sw().setOpened(true);
        mAnswer_time_item.getCheck_sw().setOpened(true);
        mTest_score_item.getCheck_sw().setOpened(true);

        // The cast assumes the sender EditText sits in a ConstraintLayout; its width is then fixed
        // at 170dp.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFrom_name_item.getEditText().getLayoutParams();
        layoutParams.width = (int) CommonUtils.dip2px(170);
        mFrom_name_item.getEditText().setLayoutParams(layoutParams);

        // 协议文字
        String agreement = mAgreement_txt.getText().toString();
        SpannableString spannableString = new SpannableString(agreement);
        // The span runs from 《 through 》 inclusive, hence closeBracketIndex + 1. If either bracket
        // is missing or they are out of order, the text stays plain.
        int openBracketIndex = agreement.indexOf("《");
        int closeBracketIndex = agreement.indexOf("》");
        if (openBracketIndex != -1 && closeBracketIndex != -1 && closeBracketIndex >= openBracketIndex) {
            spannableString.setSpan(new AgreementClickableSpan(getResources().getColor(R.color.colorPrimary), 2), openBracketIndex, closeBracketIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the press colour.
        mAgreement_txt.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreement_txt.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mAgreement_txt.setText(spannableString);

        // For a non-test project the score rows are hidden, and both confirmPayErr and
        // fillPostData skip the score because isTest is false, so the score is sent as "0".
        if (isTest) {
            mTest_score_item.setVisibility(View.VISIBLE);
            mTest_score_min_item.setVisibility(View.VISIBLE);
        } else {
            mTest_score_item.setVisibility(View.GONE);
            mTest_score_min_item.setVisibility(View.GONE);
        }
    }

    /**
     * After the user taps the button, an empty cached phone number opens the bind dialog.
     * onRelease continues to the balance request, and onLogout logs out and returns to the login
     * screen. With a phone number cached, the balance request follows directly.
     */
    private void showPayTipDialog(WxBonusSetPostData finalData) {
        View payTipView = LayoutInflater.from(this).inflate(R.layout.layout_wx_bonus_tip, null);
        IosAlertDialog iosAlert = new IosAlertDialog(this).builder().setTitle(getString(R.string.tip)).setView(payTipView).setPositiveButton(getString(R.string.i_know), (v) -> {

            if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                BindMobileAlertDialog bindMobileAlertDialog = new BindMobileAlertDialog(this).builder();
                bindMobileAlertDialog.setAction("payment_bind");
                bindMobileAlertDialog.setTitleText2(getString(R.string.bind_mobile_tip_pay));
                bindMobileAlertDialog.setSureText(getString(R.string.bind_sure2));
                bindMobileAlertDialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                    @Override
                    public void onLogout() {
                        AppManager.logout();
                        Intent intent = new Intent(WxBonusSetStepTwoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing here keeps the back button from returning to this form after
                        // logout.
                        finish();
                    }

                    @Override
                    public void onRelease() {
                        getSurplusMoney(finalData);
                    }
                });
                bindMobileAlertDialog.show();
            } else {
                getSurplusMoney(finalData);
            }
        });
        iosAlert.show();
    }

    /**
     * The switch flips itself through toggleSwitch and then shows or hides its dependent row; the
     * per-account switch has no row. Values in hidden rows are ignored because validation and
     * fillPostData check isOpened.
     */
    private final CustomSwitchView.OnStateChangedListener onStateChangedListener = new CustomSwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn(CustomSwitchView view) {
            view.toggleSwitch(true);
            if (view == mEvery_wx_once_item.getCheck_sw()) {

            } else if (view == mAnswer_time_item.getCheck_sw()) {
                mAnswer_time_min_item.setVisibility(View.VISIBLE);
            } else if (view == mTest_score_item.getCheck_sw()) {
                mTest_score_min_item.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void toggleToOff(CustomSwitchView view) {
            view.toggleSwitch(false);
            if (view == mEvery_wx_once_item.getCheck_sw()) {

            } else if (view == mAnswer_time_item.getCheck_sw()) {
                mAnswer_time_min_item.setVisibility(View.GONE);
            } else if (view == mTest_score_item.getCheck_sw()) {
                mTest_score_min_item.setVisibility(View.GONE);
            }
        }
    };

    private final View.OnClickListener onClickListener = (view) -> {
        switch (view.getId()) {
            // Validation runs first. fillPostData can still throw NumberFormatException, for
            // example when the minutes or hours number does not parse, and that is shown as a
            // format error.
            case R.id.next_txt:
                String p = confirmPayErr();
                if (!TextUtils.isEmpty(p)) {
                    show(p, true);
                } else {
                    try {
                        WxBonusSetPostData data = fillPostData();
                        showPayTipDialog(data);
                    } catch (NumberFormatException e) {
                        show(getString(R.string.number_format_err), true);
                    }
                }
                break;

            case R.id.probability_item:
                CommonPickerDialog<WxBonusProbabilityType> dialog = new CommonPickerDialog<>(this);
                dialog.builder().initWheel(wxBonusProbabilityTypes);
                // current stays 0 if selectType is not in the list. The dialog opens only when
                // selectType is non-null, which onCreate ensures.
                int current = 0;
                if (selectType != null) {
                    for (int i = 0; i < wxBonusProbabilityTypes.size(); i++) {
                        if (selectType.equals(wxBonusProbabilityTypes.get(i))) {
                            current = i;
                        }
                    }
                    dialog.setCurrent(current);
                    dialog.setOnSelectListener((CommonPickerDialog.onSelectListener<WxBonusProbabilityType>) result -> {
                        selectType = result;
                        switchType(result);
                    });
                    dialog.show();
                }
                break;
            case R.id.answer_time_min_item:
                // The picker opens on the last chosen number and unit, both null the first time.
                // The result is stored and shown joined, so "5" and "分" display as "5分".
                WxBonusTimeSetPickerDialog mWxBonusTimeSetPickerDialog = new WxBonusTimeSetPickerDialog(this).builder();
                mWxBonusTimeSetPickerDialog.setCurrent(answerTimeNum, answerTimeUnit);
                mWxBonusTimeSetPickerDialog.setOnSelectListener((a, u) -> {
                    answerTimeNum = a;
                    answerTimeUnit = u;
                    mAnswer_time_min_item.setDesc(answerTimeNum + answerTimeUnit);
                });
                mWxBonusTimeSetPickerDialog.show();
                break;
        }

    };

    /**
     * 切换红包设置方式
     *
     * @param type 方式
     */
    private void switchType(WxBonusProbabilityType type) {
        // LuckyBonus shows the expected-count row and computes the tip from it; CertainlyBonus
        // hides the row and shows a fixed tip. The label reads selectType rather than type, and
        // both callers make them equal.
        switch (type) {
            case LuckyBonus:
                mPart_take_item.setVisibility(View.VISIBLE);
                refreshTipProbability();
                break;
            case CertainlyBonus:
                mPart_take_item.setVisibility(View.GONE);
                mProbability_tip.setText(R.string.wx_bonus_tip);
                break;
        }
        mProbability_item.setDesc(selectType.name);
    }

    private void refreshTipProbability() {
        // The detail part is appended only when both numbers parse and the expected count is at
        // least en_count; otherwise the base text stands alone.
        String expectedCountText = mPart_take_item.getEditText().getText().toString().trim();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getString(R.string.wx_bonus_tip_probable));
        if (!TextUtils.isEmpty(expectedCountText)) {
            try {
                int expectedCount = Integer.valueOf(expectedCountText);
                int bonusCount = Integer.valueOf(wxBonusSetPostData.getEn_count());
                if (expectedCount >= bonusCount) {      // 预计人数>=发放人数
                    // 计算本次活动中，所有填写答卷的微信用户中中红包的可能性到小数点后两位
                    float probability = Math.round((float) bonusCount / expectedCount * 100 * 100) / 100.0F;
                    // Example: en_count 3 and expected 7 give 3/7*100*100 = 4285.71, which rounds
                    // to 4286 and divides back to 42.86. That value goes through convertScore,
                    // then "%" is appended.
                    String probabilityText = QuestionStructUtil.convertScore(probability + "") + "%";
                    String tip = getString(R.string.wx_bonus_tip_probable_detail);
                    stringBuilder.append(" （");
                    stringBuilder.append(tip);
                    stringBuilder.append(probabilityText);
                    stringBuilder.append("）");

                    // The spans are located by searching the built text. The detail string must
                    // contain "：" after "（", and probabilityText must not occur earlier in the text, or the
                    // ranges are wrong or invalid.
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)), stringBuilder.toString().indexOf("（"), stringBuilder.toString().indexOf("："), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)), stringBuilder.toString().indexOf("）"), stringBuilder.toString().indexOf("）") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.status_red)), stringBuilder.toString().indexOf(probabilityText), stringBuilder.toString().indexOf(probabilityText) + probabilityText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // The tip is always replaced, so a stale percentage disappears when the count is cleared
        // or drops below en_count.
        mProbability_tip.setText(stringBuilder);
    }

    /**
     * 确认支付前确认
     *
     * @return 返回错误说明
     */
    private String confirmPayErr() {
        // Returns the first failing message in this order: expected count (LuckyBonus only),
        // answer time, test score, agreement; null means every check passed. Any failed integer
        // parse, including en_count, becomes the number-format message.
        try {
            // 预计人数信息
            if (selectType == WxBonusProbabilityType.LuckyBonus) {
                String person = mPart_take_item.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(person)) {
                    return getString(R.string.wx_bonus_person_empty);
                } else {
                    int personNum = Integer.valueOf(person);
                    int recNum = Integer.valueOf(wxBonusSetPostData.getEn_count());
                    // Example with en_count "10": 9 is under the minimum, 10 through 100000 are
                    // accepted, and 100001 is over the limit.
                    if (personNum < recNum) {
                        return getString(R.string.wx_bonus_person_under_expect);
                    } else if (personNum > 100000) {
                        return getString(R.string.wx_bonus_person_over_expect);
                    }
                }
            }

            // 答题时长信息
            if (mAnswer_time_item.getCheck_sw().isOpened() && TextUtils.isEmpty(answerTimeNum)) {
                return getString(R.string.wx_bonus_answer_time_empty);
            }

            // 测试分数信息
            if (isTest && mTest_score_item.getCheck_sw().isOpened()) {
                String tS = mTest_score_min_item.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(tS)) {
                    return getString(R.string.wx_bonus_answer_score_empty);
                } else if (Integer.valueOf(tS) > 1000) {
                    return getString(R.string.wx_bonus_answer_score_too_large);
                }
            }

            // 协议
            if (!mCheckbox.isChecked()) {
                return getString(R.string.wx_bonus_agreement_empty);
            }
        } catch (NumberFormatException e) {
            return getString(R.string.number_format_err);
        }

        return null;
    }

    /**
     * 将填写的数据填入PostData中
     *
     * @throws NumberFormatException 数字格式异常
     */
    private WxBonusSetPostData fillPostData() throws NumberFormatException {
        // The deep copy through JSON receives the form values, so wxBonusSetPostData keeps its
        // first-step values between attempts.
        WxBonusSetPostData data = QuestionStructUtil.deepCopyByJson(wxBonusSetPostData, new TypeToken<WxBonusSetPostData>() {
        }.getType());

        // 红包设置方式
        if (selectType == WxBonusProbabilityType.CertainlyBonus) {
            data.setProbability(selectType.enType);
        } else if (selectType == WxBonusProbabilityType.LuckyBonus) {
            data.setProbability(selectType.enType);
            // Only LuckyBonus carries an expected count; for CertainlyBonus the field keeps
            // whatever the copied data held.
            data.setExpected_person(mPart_take_item.getEditText().getText().toString().trim());
        }

        // Boolean switch states are sent as "1" or "0".
        data.setWeixin_only_once(mEvery_wx_once_item.getCheck_sw().isOpened() ? "1" : "0");

        String f = mFrom_name_item.getEditText().getText().toString();
        // An empty sender name falls back to the app name. Unlike the other fields, this text is
        // not trimmed.
        if (TextUtils.isEmpty(f)) {
            data.setEn_send_name(getString(R.string.app_name));
        } else {
            data.setEn_send_name(f);
        }

        // 答题时长统一换算为秒
        String time = "0";
        // Examples: "2" with "分" gives "120", "1" with "时" gives "3600", and a switch that is off
        // gives "0". A unit that matches none of the three branches also leaves "0".
        if (mAnswer_time_item.getCheck_sw().isOpened()) {
            if (answerTimeUnit == "秒") {
                time = answerTimeNum;
            } else if (answerTimeUnit == "分") {
                time = Integer.valueOf(answerTimeNum) * 60 + "";
            } else if (answerTimeUnit == "时") {
                time = Integer.valueOf(answerTimeNum) * 60 * 60 + "";
            }
        }
        data.setRspd_time(time);

        // The score is "0" unless this is a test project and the score switch is on.
        String score = "0";
        if (isTest && mTest_score_item.getCheck_sw().isOpened()) {
            score = mTest_score_min_item.getEditText().getText().toString().trim();
        }
        data.setScore(score);
        // Set to "1" on every submission, whatever the form state.
        data.setScan_declare("1");
        return data;
    }

    /**
     * Colours the agreement link without an underline. Its click opens AgreementWebViewActivity
     * with the type passed as the "type" extra.
     */
    class AgreementClickableSpan extends ClickableSpan {

        private final int color;
        private final int type;

        public AgreementClickableSpan(int color, int type) {
            this.color = color;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(WxBonusSetStepTwoActivity.this, AgreementWebViewActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * Blocks a second balance request while one is in flight, such as from a double tap; it is
     * cleared on both success and error.
     */
    private boolean isGettingMoney = false;

    final void getSurplusMoney(final WxBonusSetPostData finalData) {
        if (isGettingMoney) {
            return;
        }
        isGettingMoney = true;
        showProgress();
        // On success this activity stays open underneath PayActivity, which receives the copied
        // data and the available balance under "wj_data_sub".
        Api.getSurplusMoney().execute(new Response<GetSurplusMoneyResponseData>(GetSurplusMoneyResponseData.class) {
            @Override
            public void onSucceed(GetSurplusMoneyResponseData data) {
                WxBonusSetStepTwoActivity.this.hideProgress();
                isGettingMoney = false;
                Intent intent = new Intent(WxBonusSetStepTwoActivity.this, PayActivity.class);
                intent.putExtra("wj_data", finalData);
                intent.putExtra("wj_data_sub", data.getData().getAvailable_rmb());
                startActivity(intent);
            }

            @Override
            public void onError(AppError error) {
                // The base error handling runs first, then the flag is cleared so the user can
                // retry.
                super.onError(error);
                isGettingMoney = false;
                WxBonusSetStepTwoActivity.this.hideProgress();
            }
        });
    }

}
