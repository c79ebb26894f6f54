/*
 * Lets the user limit how many times one respondent may answer within a chosen period, and returns
 * that setting to the calling screen. onCreate loads the starting period and count from intent
 * extras, fills the switch, count field and period label, and attaches listeners that set isEdit
 * on any change. The period is held in selectType as an English key from typesEn, while the label
 * shows the Chinese text at the same index in types; getEnIndex and getChIndex convert between the
 * two by position. Saving checks the count and returns type and count as extras, and cancelling
 * asks first only when isEdit is set.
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
import com.minotor.wenjuanwrap.widget.ChooseLimitPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 限制同一答卷者作答数量
 */
public class AnswerCountLimitActivity extends BaseActivity {
    private CustomSwitchView mStart_sw;
    private LinearLayout mStart_time_linear;
    private EditText mPasswordEditText;
    private LinearLayout type_linear;
    private TextView mType_txt;

    public static final String ANSWER_LIMIT_NUM_TAG = "answer_limit_num";
    public static final String ANSWER_LIMIT_TAG = "answer_limit";
    public static final String ANSWER_LIMIT_TYPE_TAG = "answer_limit_type";
    /**
     * Set by any switch toggle or text change made after onCreate has filled the fields; when
     * true, the back button asks for confirmation instead of closing at once.
     */
    private boolean isEdit = false;

    /**
     * English period key; a key from the intent that matches nothing in typesEn is kept and
     * returned on save as is, while the label falls back to index 0.
     */
    private String selectType;
    /**
     * types and typesEn are parallel lists: index i names the same period in both, for example 2
     * is 每天 and day, so they must keep the same order and length.
     */
    private final ArrayList<String> types = new ArrayList<>(Arrays.asList("只能", "每小时", "每天", "每自然周", "每7天内", "每自然月", "每30天内", "每季度", "每90天内", "每自然年", "每365天"));
    private final ArrayList<String> typesEn = new ArrayList<>(Arrays.asList("only", "hour", "day", "week", "7_days", "month", "30_days", "quarter", "90_days", "year", "365_days"));



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_answer_count_set);
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.answer_count_limit));

        Intent intent = getIntent();
        // A limit of 0, also the default when the extra is missing, starts with type only and
        // count 1; otherwise count and type come from their extras, each falling back to 1 and
        // only when absent.
        int answerLimit = intent.getIntExtra(ANSWER_LIMIT_TAG, 0);
        String limitNum = "1";
        if (answerLimit == 0) {
            selectType = typesEn.get(0);
        } else {
            if (intent.getStringExtra(ANSWER_LIMIT_NUM_TAG) != null) {
                limitNum = intent.getStringExtra(ANSWER_LIMIT_NUM_TAG);
            }
            selectType = intent.getStringExtra(ANSWER_LIMIT_TYPE_TAG) == null ?
                    typesEn.get(0) : intent.getStringExtra(ANSWER_LIMIT_TYPE_TAG);
        }

        // The switch starts on in both cases, so the count section is shown even when no limit was
        // passed in.
        mStart_sw.setOpened(true);
        mType_txt.setText(types.get(getEnIndex(selectType)));
        // These setText calls run before the TextWatcher below is attached, so filling the field
        // does not mark the page as edited.
        mPasswordEditText.setText(limitNum);
        mStart_time_linear.setVisibility(View.VISIBLE);
        mPasswordEditText.setText(limitNum);
        mPasswordEditText.setSelection(limitNum.length());
        mStart_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                // Turning on again resets the period to only and the count to 1 rather than
                // restoring earlier values.
                view.toggleSwitch(true);
                isEdit = true;
                mStart_time_linear.setVisibility(View.VISIBLE);
                selectType = typesEn.get(0);
                mType_txt.setText(types.get(getEnIndex(selectType)));
                mPasswordEditText.setText("1");
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                // Turning off only hides the section; the values stay in the fields, but
                // setBackData sends empty strings while the switch is off.
                view.toggleSwitch(false);
                isEdit = true;
                mStart_time_linear.setVisibility(View.GONE);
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
                String loginPwd = s.toString();
                // Caps the count at four characters: typing 12345 shows a warning and leaves 1234.
                // The setText call re-enters this watcher, which stops there because the new text
                // is exactly four long.
                if (!TextUtils.isEmpty(loginPwd) && (loginPwd.length() > 4)) {
                    show(getString(R.string.answer_count_limit_max_err),true);
                    mPasswordEditText.setText(loginPwd.substring(0, 4));
                    mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
                }
            }
        });

        type_linear.setOnClickListener(v -> {

            // The picker opens on the current period's index; the chosen Chinese label is mapped
            // back by getChIndex to the English key at the same position.
            ChooseLimitPickerDialog choosePickerDialog = new ChooseLimitPickerDialog(this).builder();
            choosePickerDialog.initwheel(types);
            choosePickerDialog.setCurrent(getEnIndex(selectType));
            choosePickerDialog.show();
            choosePickerDialog.setOnAmountSelectListener(type -> {
                selectType = typesEn.get(getChIndex(type));
                mType_txt.setText(type);

            });
        });

    }

    private void bindViews() {

        mStart_sw = (CustomSwitchView) findViewById(R.id.start_sw);
        mStart_time_linear = (LinearLayout) findViewById(R.id.start_time_linear);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        type_linear = (LinearLayout) findViewById(R.id.type_linear);
        mType_txt = (TextView) findViewById(R.id.type_txt);
    }


    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        // With unsaved changes, only OK closes the page; the negative button leaves it open.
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

    private void setBackData() {
        String password = mPasswordEditText.getText().toString();
        Intent intent = new Intent();
        // 是否开启作答次数限制
        if (mStart_sw.isOpened()) {
            // With the switch on, empty text or anything that is not a positive int is rejected
            // with a message and the page stays open; for example -3 parses but fails the limit <=
            // 0 check.
            if (TextUtils.isEmpty(password)) {
                show(getString(R.string.answer_count_limit_empty_err), true);
                return;
            } else {
                try {
                    long limit = Integer.valueOf(password);
                    if (limit <= 0) {
                        show(getString(R.string.answer_count_limit_max_err), true);
                        return;
                    }
                } catch (NumberFormatException e) {
                    show(getString(R.string.answer_count_limit_max_err), true);
                    return;
                }
            }
            // The raw field text is returned, not the parsed number, so 007 comes back as 007.
            intent.putExtra(ANSWER_LIMIT_TYPE_TAG, selectType);
            intent.putExtra(ANSWER_LIMIT_NUM_TAG, password);
        } else {
            intent.putExtra(ANSWER_LIMIT_TYPE_TAG, "");
            intent.putExtra(ANSWER_LIMIT_NUM_TAG, "");

        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Linear search by position; a label not found in types yields 0, which maps to only.
     */
    private int getChIndex(String type) {
        int index = 0;
        for (int i = 0; i < types.size(); i++) {
            if (type.equals(types.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same search over typesEn; an unknown key yields 0, so the label shown is 只能.
     */
    private int getEnIndex(String type) {
        int index = 0;
        for (int i = 0; i < typesEn.size(); i++) {
            if (type.equals(typesEn.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

}
