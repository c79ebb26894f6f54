/*
 * A settings row that shows and edits the input restriction of a fill-in question. The code in
 * limitMethod ("number", "alphabet", "chinese", "email", "mobile", or null/empty for none) maps to
 * one of six labels. A label picked in the wheel picker maps back to a code, which is stored and
 * passed to QuestionSetLayoutLimitListener. Each tap on the row builds a fresh picker and logs an
 * analytics event.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.ChooseLimitPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 内容限制
 */

public class ContentLimitSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    TextView mContent_txt;
    private TextView mTitle_txt;
    private ArrayList<String> limitData;
    private ChooseLimitPickerDialog chooseLimitPickerDialog;
    QuestionSetLayoutLimitListener questionSetLayoutLimitListener;
    /**
     * Current restriction code; it becomes null after "不限" is picked.
     */
    String limitMethod;


    public ContentLimitSetItem(Context context
            , boolean showLine, String limitMethod
            , QuestionSetLayoutLimitListener questionSetLayoutLimitListener){
        super(context, showLine);

        mTitle_txt.setText(context.getString(R.string.content_limit));
        this.questionSetLayoutLimitListener = questionSetLayoutLimitListener;
        this.limitMethod = limitMethod;

        limitData = new ArrayList<>(
                Arrays.asList("不限","数字","字母","中文","Email","手机号码")
        );

        // Example: "email" gives index 4, which is the "Email" label. Null, empty, or any other
        // code gives index 0, "不限".
        int index = 0;
        if(!TextUtils.isEmpty(limitMethod)) {
            if(limitMethod.equals("number")){
                index = 1;
            }else if(limitMethod.equals("alphabet")){
                index = 2;
            }else if(limitMethod.equals("chinese")){
                index = 3;
            }else if(limitMethod.equals("email")){
                index = 4;
            }else if(limitMethod.equals("mobile")){
                index = 5;
            }
        }

        mContent_txt.setText(limitData.get(index));
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);

        mSetting_linear.setOnClickListener(view -> {

            chooseLimitPickerDialog = new ChooseLimitPickerDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            chooseLimitPickerDialog.setOnAmountSelectListener(new ChooseLimitPickerDialog.onAmountSelectListener() {

                @Override
                public void onSelect(String amount) {
                    if(!TextUtils.isEmpty(amount)) {

                        mContent_txt.setText(amount);
                        // Without a listener, only the shown text changes and limitMethod keeps
                        // its old value.
                        if(questionSetLayoutLimitListener != null){

                            // "不限" leaves method null, while a label matching none of the six
                            // gives an empty string.
                            String method = null;
                            if(amount.equals("不限")){
                                //do nothing
                            }else if(amount.equals("数字")){
                                method = "number";
                            }else if(amount.equals("字母")){
                                method = "alphabet";
                            }else if(amount.equals("中文")){
                                method = "chinese";
                            }else if(amount.equals("Email")){
                                method = "email";
                            }else if(amount.equals("手机号码")){
                                method = "mobile";
                            }else{
                                method = "";
                            }

                            // Stored so that the next opening of the picker starts on this choice.
                            limitMethod = method;
                            questionSetLayoutLimitListener.onLimitSelect(method);
                        }
                    }
                }
            });

            chooseLimitPickerDialog.initwheel(limitData);

            // Same mapping as in the constructor, recomputed from the possibly updated
            // limitMethod.
            int index = 0;
            if(!TextUtils.isEmpty(limitMethod)) {
                if(limitMethod.equals("number")){
                    index = 1;
                }else if(limitMethod.equals("alphabet")){
                    index = 2;
                }else if(limitMethod.equals("chinese")){
                    index = 3;
                }else if(limitMethod.equals("email")){
                    index = 4;
                }else if(limitMethod.equals("mobile")){
                    index = 5;
                }
            }

            chooseLimitPickerDialog.setCurrent(index);

            if(chooseLimitPickerDialog != null){
                chooseLimitPickerDialog.show();
            }

            // Logged on every tap, whether or not a value is then picked.
            MobclickAgent.onEvent(context
                    ,"edit_question_filling_content_limit");
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.ContentLimit;
    }

    public interface QuestionSetLayoutLimitListener{
        /**
         * 选中了某一个限制
         * @param limitStr 可选值：number/alphabet/chinese/email/mobile；不限则为null或空串
         */
        void onLimitSelect(String limitStr);
    }
}
