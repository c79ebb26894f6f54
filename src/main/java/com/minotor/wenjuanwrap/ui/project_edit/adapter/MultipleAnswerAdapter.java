/*
 * Binds a question's options to list rows where the user marks correct answers and enters a score
 * for each option, writing edits straight back into each Option_list's custom attributes. set_type
 * picks the row layout when a view is inflated: "select" shows only the score field, "select_all"
 * only the correct-answer checkbox, and "select_correct" both. Each row's EditText carries its
 * current Option_list as a tag, and the row's MyTextWatcher reads that tag to know where a typed
 * score belongs. Toggling a checkbox changes the data and calls notifyDataSetChanged, so every row
 * is rebound from the list.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

/**
 * 题目选项的正确答案与分值设置
 */
public class MultipleAnswerAdapter extends BaseAdapter{
    
    private List<ProjectResponseData.Option_list> resultBeans;
    private String set_type;
    /**
     * When true, a score of 0 is shown as an empty field instead of being formatted.
     */
    private boolean hasChangeType;
    /**
     * Only affects "select" rows, where it chooses which input limit the score field gets.
     */
    private boolean isScore;


    public MultipleAnswerAdapter(String set_type, boolean hasChangeType) {
        this.set_type = set_type;
        this.hasChangeType = hasChangeType;
    }

    public MultipleAnswerAdapter(String set_type, boolean hasChangeType, boolean isScore) {
        this.set_type = set_type;
        this.hasChangeType = hasChangeType;
        this.isScore = isScore;
    }

    public void setData(List<ProjectResponseData.Option_list> resultBeans){
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (resultBeans == null) {
            return 0;
        }
        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_multiple_answer, parent, false);
            holder.mImg = convertView.findViewById(R.id.img);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.mEdit = convertView.findViewById(R.id.edit);
            holder.mDesc_txt = convertView.findViewById(R.id.desc_txt);
            holder.mLine = convertView.findViewById(R.id.line);
            holder.parentLinear = convertView.findViewById(R.id.parentLinear);

            // Added once per inflated view. It follows whichever option the view is later bound to
            // through the EditText's tag, so recycled rows never stack extra watchers.
            holder.mEdit.addTextChangedListener(new MyTextWatcher(holder.mEdit));

            // This setup runs only at inflation. set_type is fixed for the adapter, so recycled
            // views already have the right layout for every row.
            if ("select".equals(set_type)) {
                holder.parentLinear.setPadding((int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(14f),(int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(14f));
                holder.mLine.setVisibility(View.VISIBLE);
                holder.mImg.setVisibility(View.GONE);
                holder.mEdit.setVisibility(View.VISIBLE);
                holder.mDesc_txt.setVisibility(View.VISIBLE);

                if (isScore) {
                    InputUtil.addScoreLimitSati(holder.mEdit);
                } else {
                    InputUtil.addScoreLimit(holder.mEdit,true);

                }

            } else if ("select_all".equals(set_type)) {
                holder.parentLinear.setPadding((int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(8f),(int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(8f));
                holder.mLine.setVisibility(View.GONE);
                holder.mImg.setVisibility(View.VISIBLE);
                holder.mEdit.setVisibility(View.GONE);
                holder.mDesc_txt.setVisibility(View.GONE);

            } else if ("select_correct".equals(set_type)) {
                holder.parentLinear.setPadding((int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(14f),(int)CommonUtils.dip2px(18f),(int)CommonUtils.dip2px(14f));
                holder.mLine.setVisibility(View.VISIBLE);
                holder.mImg.setVisibility(View.VISIBLE);
                holder.mEdit.setVisibility(View.VISIBLE);
                holder.mDesc_txt.setVisibility(View.VISIBLE);

                InputUtil.addScoreLimit(holder.mEdit,false);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ProjectResponseData.Option_list data = resultBeans.get(position);

        String is_correct = data.getCustom_attr().getIs_correct();
        if (QuestionStructUtil.isCorrectAnswer(is_correct)) {
            holder.mImg.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.mImg.setImageResource(R.drawable.checkbox_unchecked);
        }
        // Toggles between "1" and null using the is_correct value captured at this bind. The full
        // refresh rebinds the row, so the next click sees the new value and the checkbox image
        // changes.
        holder.mImg.setOnClickListener(v -> {
            if(QuestionStructUtil.isCorrectAnswer(is_correct)){
                data.getCustom_attr().setIs_correct(null);
            }else{
                data.getCustom_attr().setIs_correct("1");
            }
            notifyDataSetChanged();
        });

        // The tag must be set before the setText calls below. setText fires MyTextWatcher, which
        // would otherwise write this row's score into the option the recycled view showed before.
        holder.mEdit.setTag(data);
        // Drops any focus left over from the row this view displayed before.
        holder.mEdit.clearFocus();
        holder.mTitle_txt.setText(CommonUtils.delHTMLTag(data.getTitle()));

        if (hasChangeType && data.getCustom_attr().getScore() == 0) {
            holder.mEdit.setText("");
        } else {
            holder.mEdit.setText(QuestionStructUtil.convertScore(data.getCustom_attr().getScore()));
        }

        // Runs on every bind, so it overrides the divider visibility set at inflation; the last
        // row never shows a divider.
        if (position == resultBeans.size()-1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        if ("select_correct".equals(set_type)) {
            // 未选为正确答案时不允许设置分值
            holder.mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Rejects focus on a score field whose option is not marked "1", showing a
                    // message. This happens only when the context is a BaseActivity; otherwise the
                    // field keeps focus.
                    if (hasFocus && !"1".equals(data.getCustom_attr().getIs_correct())) {
                        Context context = parent.getContext();
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).show("需要先选择正确答案，才能设定答案的相应分值", true);
                            v.clearFocus();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder{
        private ImageView mImg;
        private TextView mTitle_txt;
        private EditText mEdit;
        private TextView mDesc_txt;
        private View mLine;
        private LinearLayout parentLinear;
    }
    
    /**
     * Writes each text change into the option tagged on its EditText; a null tag, before the first
     * bind, is ignored.
     */
    class MyTextWatcher implements TextWatcher{
        private EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ProjectResponseData.Option_list editData =
                    (ProjectResponseData.Option_list)editText.getTag();
            if (editData == null) {
                return;
            }
            // Typing "2.5" sets score 2.5 and app_score "2.5". Text that does not parse, including
            // an empty field, sets score 0 and app_score null.
            try {
                editData.getCustom_attr().setScore(Float.valueOf(s.toString()));
                editData.getCustom_attr().setApp_score(s.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                editData.getCustom_attr().setScore(0f);
                editData.getCustom_attr().setApp_score(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
