/*
 * Edits up to three short labels (left, middle, right) taken from the starting Intent and hands
 * them back through setResult. onCreate reads the extras and a style flag that fixes the length
 * cap; in scale style it also hides the middle row. MyTextWatcher clips insertions that go past
 * the cap, and the focus listener lets a field take typing only while it has focus. Save re-checks
 * the cap on trimmed text, fills empty ends with a placeholder and finishes, while Cancel finishes
 * without setting a result.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;

public class ScoreTipActivity extends BaseActivity implements View.OnClickListener{
    public static final int STYLE_DEFAULT = 0;//默认
    public static final int STYLE_SCALE = 1;
    private TextView mTitle,mCancel,mSave;
    private EditText mLeft_txt,mMiddle_txt,mRight_txt;
    private String leftStr,middleStr,rightStr;
    /**
     * Per-field cap: 10 for STYLE_DEFAULT, 25 for STYLE_SCALE, and left at 0 for any other style
     * value.
     */
    private int maxLength;
    private LinearLayout middle_linear;
    /**
     * bindViews removes every field's key listener, so typing only works after this listener
     * restores it on focus; losing focus removes it again and ellipsizes the text.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Runs 100 ms after focus arrives; it clears the ellipsis so the full text shows
                // and moves the cursor to the end of the text.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(v);
                        ((EditText) v).setEllipsize(null);
                        //设置EditText输入框
                        ((EditText) v).setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                        //调整光标位置到文本末尾
                        ((EditText) v).setSelection(((EditText) v).getText().toString().length());
                    }
                },100);
            }else{
                EditText editText = ((EditText) v);
                editText.setKeyListener(null);
                //重新定位文本位置从头开始
                editText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_tip);
        bindViews();
        setWhiteTheme();
        leftStr = getIntent().getStringExtra("left");
        middleStr = getIntent().getStringExtra("middle");
        rightStr = getIntent().getStringExtra("right");
        int style = getIntent().getIntExtra("wj_data",STYLE_DEFAULT);
        String sTitle = "";
        // The style comes from the wj_data extra and defaults to STYLE_DEFAULT when that extra is
        // missing; scale style hides the middle row, so only the two ends are edited.
        if (style == STYLE_DEFAULT){
            maxLength = 10 ;
            sTitle = getString(R.string.score_tip);
        }else if (style == STYLE_SCALE){
            maxLength = 25 ;
            middle_linear.setVisibility(View.GONE);
            sTitle = getString(R.string.custom_scale_tag);
        }
        mTitle.setText(sTitle);

        String sHint = String.format(getString(R.string.score_hint_max),maxLength+"");
        mLeft_txt.setHint(sHint);
        mMiddle_txt.setHint(sHint);
        mRight_txt.setHint(sHint);

        mLeft_txt.setText(leftStr);
        mMiddle_txt.setText(middleStr);
        mRight_txt.setText(rightStr);
        // Watchers are added after maxLength is set, because each one copies it on construction.
        // They are also added after the initial setText, so the incoming text is not clipped.
        mLeft_txt.addTextChangedListener(new MyTextWatcher(mLeft_txt));
        mMiddle_txt.addTextChangedListener(new MyTextWatcher(mMiddle_txt));
        mRight_txt.addTextChangedListener(new MyTextWatcher(mRight_txt));
    }

    private void bindViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mCancel = (TextView) findViewById(R.id.cancel);
        mSave = (TextView) findViewById(R.id.save);
        mLeft_txt =  (EditText) findViewById(R.id.left_txt);
        mMiddle_txt =  (EditText) findViewById(R.id.middle_txt);
        mRight_txt =  (EditText) findViewById(R.id.right_txt);
        middle_linear = ((LinearLayout) findViewById(R.id.middle_linear));
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);


        mLeft_txt.setKeyListener(null);
        mMiddle_txt.setKeyListener(null);
        mRight_txt.setKeyListener(null);

        mLeft_txt.setOnFocusChangeListener(onFocusChangeListener);
        mMiddle_txt.setOnFocusChangeListener(onFocusChangeListener);
        mRight_txt.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Clips typed or pasted text so a field does not grow past MAX_LENGTH, which is a copy of
     * maxLength taken when the watcher is built.
     */
    class MyTextWatcher implements TextWatcher {

        private int MAX_LENGTH ;
        private EditText view;
        private String beforeStr ;
        private int beforeStart;

        public MyTextWatcher(EditText editText) {
             MAX_LENGTH = maxLength;
             this.view = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeStr = s.toString();
            beforeStart = start ;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Only pure insertions (before == 0) that exceed the cap are clipped; replacements are
            // left to the save check. Example with cap 10: 8 chars plus a 3-char paste at index 8
            // gives 11, so residual is 2, the first 2 pasted chars are kept and the cursor lands
            // at 10.
            if (str.length() > MAX_LENGTH && before==0) {
                String addStr = str.substring(start,start+count);
                int residual = MAX_LENGTH-beforeStr.length();
                // The watcher is detached while setText runs so that its own change does not
                // re-enter onTextChanged.
                view.removeTextChangedListener(this);
                // A residual of 0 or less means the field was already full, so the old text comes
                // back and the cursor returns to the insert point.
                if (residual<=0){
                    view.setText(beforeStr);
                    view.setSelection(start);
                }else {
                    String substring = addStr.substring(0,residual);
                    StringBuffer stringBuffer = new StringBuffer(beforeStr);
                    view.setText(stringBuffer.insert(start,substring));
                    view.setSelection(start+residual);
                }

                view.addTextChangedListener(this);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                hideSoftInput();
                finish();
                break;
            case R.id.save:
                hideSoftInput();
                leftStr = mLeft_txt.getText().toString().trim();
                middleStr = mMiddle_txt.getText().toString().trim();
                rightStr = mRight_txt.getText().toString().trim();

                // The check runs on trimmed text, so any overflow the watcher let through is
                // caught here; on failure a message shows and the screen stays open.
                if ((leftStr.length()>maxLength)||(middleStr.length()>maxLength)||(rightStr.length()>maxLength)){
                    show(String.format(getString(R.string.score_hint_max),maxLength+""),true);
                    return;
                }
                // An empty left or right label becomes the same placeholder the custom scale
                // preset uses; the middle label may stay empty.
                leftStr = TextUtils.isEmpty(leftStr)?"自定义内容":leftStr;
                rightStr = TextUtils.isEmpty(rightStr)?"自定义内容":rightStr;
                Intent intent = new Intent();
                intent.putExtra("left",leftStr);
                intent.putExtra("middle",middleStr);
                intent.putExtra("right",rightStr);
                // -1 is Activity.RESULT_OK, and the extras use the same keys that onCreate reads.
                setResult(-1,intent);
                finish();
                break;
        }
    }

}
