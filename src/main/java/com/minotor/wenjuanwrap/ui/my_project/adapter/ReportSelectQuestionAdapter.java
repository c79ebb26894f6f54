/*
 * Lists a survey's questions on the report filter screen and reports which one the user taps.
 * setData copies the given list, dropping pre_exam questions that have no cid. getView then shows
 * each remaining question's title and enables the row only when getSupportType maps its question
 * type to a filter kind and the question has no filter condition yet. A tap on an enabled row
 * hands the question to the listener set through setOnQuestionSelectListener. getSupportType is
 * static, so other code can classify a question the same way without an adapter.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Question_list;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面的题目选择列表界面
 */
public class ReportSelectQuestionAdapter extends BaseAdapter {

    /**
     * Filter kinds returned by getSupportType; -1 marks a question that cannot be filtered, whose
     * row is shown greyed out with no click handler.
     */
    public static final int FILTER_SUPPORT_TYPE_UNSUPPORT = -1; //不支持的类型
    public static final int FILTER_SUPPORT_TYPE_CHOICE_SINGLE = 5001; // 单选
    public static final int FILTER_SUPPORT_TYPE_CHOICE_MULTI = 5002; // 多选
    public static final int FILTER_SUPPORT_TYPE_FILLING = 5003; //填空
    public static final int FILTER_SUPPORT_TYPE_SCORE = 5004; //滑动条打分
    public static final int FILTER_SUPPORT_TYPE_NPS = 5005; //nps
    public static final int FILTER_SUPPORT_TYPE_ORDER = 5006; //排序题
    public static final int FILTER_SUPPORT_TYPE_UPLOAD = 5007; //上传文件/图片

    /**
     * Filtered copy built by setData; it stays null until the first setData, so getCount reports 0
     * before then, while getItem and getView assume it is set.
     */
    private List<ProjectResponseData.Question_list> projectResponseData;

    public void setData(List<ProjectResponseData.Question_list> projectResponseData) {
        // A new list is built on each call, so later adds or removes on the caller's list do not
        // reach the adapter. The caller's list and every question's custom attribute data must be
        // non-null, because both are dereferenced.
        this.projectResponseData = new ArrayList<>();
        for (Question_list question : projectResponseData) {
            // A pre_exam question with an empty cid is skipped; a pre_exam question that has a cid
            // is kept and later labelled with the personal-information prefix.
            if("pre_exam".equals(question.getCustom_attr_data().getSence()) && TextUtils.isEmpty(question.getCid())){
                continue;
            }
            this.projectResponseData.add(question);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projectResponseData == null ? 0 : projectResponseData.size();
    }

    @Override
    public Object getItem(int position) {
        return projectResponseData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow a question across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        // A fresh row inflates its views and caches them in a Holder stored as the view's tag; a
        // recycled convertView reuses its Holder. That reuse is why every piece of state below is
        // set in both branches.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_filter_question_item, parent, false);
            holder.mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
            holder.container = view.findViewById(R.id.container);
            holder.arrow_img = view.findViewById(R.id.arrow_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        Context context = parent.getContext();
        Question_list questionBean = projectResponseData.get(position);

        // The title is "cid.title", and pre_exam questions get the 个人信息 (personal information)
        // prefix; for example, cid 3 titled Age shows 个人信息3.Age.
        if ("pre_exam".equals(questionBean.getCustom_attr_data().getSence())) {
            holder.mTitle_txt.setText("个人信息" + questionBean.getCid() + "." + questionBean.getTitle());
        } else {
            holder.mTitle_txt.setText(questionBean.getCid() + "." + questionBean.getTitle());
        }

        // The row is disabled when its type cannot be filtered or it already carries a filter
        // condition. The click listener is cleared so that a recycled row cannot keep the previous
        // question's handler.
        if (getSupportType(questionBean) == FILTER_SUPPORT_TYPE_UNSUPPORT || questionBean.isApp_hasFilterCondition()) {
            holder.mTitle_txt.setEnabled(false);
            holder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            holder.container.setOnClickListener(null);
            holder.arrow_img.setVisibility(View.INVISIBLE);
        } else {
            holder.mTitle_txt.setEnabled(true);
            holder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
            // The lambda reads the listener field at click time, so a listener set after binding
            // is still used; with none set, the tap does nothing.
            holder.container.setOnClickListener(v -> {
                if (onQuestionSelectListener != null) {
                    onQuestionSelectListener.onSelect(questionBean);
                }
            });
            holder.arrow_img.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class Holder {
        private TextView mTitle_txt;
        private View container;
        private ImageView arrow_img;
    }

    /**
     * Receives taps on enabled rows; it may be null.
     */
    private OnQuestionSelectListener onQuestionSelectListener;

    public void setOnQuestionSelectListener(OnQuestionSelectListener onQuestionSelectListener) {
        this.onQuestionSelectListener = onQuestionSelectListener;
    }

    public interface OnQuestionSelectListener {
        void onSelect(Question_list question);
    }

    /**
     * Maps the numeric question type to a filter kind; a null question and any type not listed
     * give FILTER_SUPPORT_TYPE_UNSUPPORT.
     */
    public static int getSupportType(Question_list questionBean) {
        if (questionBean == null) {
            return FILTER_SUPPORT_TYPE_UNSUPPORT;
        }
        switch (questionBean.getQuestion_type()) {
            case 2:
                return FILTER_SUPPORT_TYPE_CHOICE_SINGLE;
            case 3:
                return FILTER_SUPPORT_TYPE_CHOICE_MULTI;

            case 6:
                return FILTER_SUPPORT_TYPE_FILLING;
            // For type 50, a score_display of "slider" is checked first. Otherwise, an empty
            // disp_type means a plain score, "nps_score" means NPS, and any other disp_type is
            // unsupported. For example, score_display "slider" with disp_type "nps_score" still
            // returns FILTER_SUPPORT_TYPE_SCORE.
            case 50:
                String disp_type = questionBean.getCustom_attr_data().getDisp_type();
                String score_display = questionBean.getCustom_attr_data().getScore_display();
                if(!TextUtils.isEmpty(score_display) && score_display.equals("slider")){
                    return FILTER_SUPPORT_TYPE_SCORE;
                }
                if(!TextUtils.isEmpty(disp_type)){
                    return disp_type.equals("nps_score") ? FILTER_SUPPORT_TYPE_NPS : FILTER_SUPPORT_TYPE_UNSUPPORT;
                } else {
                    return FILTER_SUPPORT_TYPE_SCORE;
                }
            case 60:
                return FILTER_SUPPORT_TYPE_ORDER;
            // Type 95 is supported only for the upload_file and image_upload display types; an
            // empty disp_type is unsupported.
            case 95:
                String upload_disp_type = questionBean.getCustom_attr_data().getDisp_type();
                if(!TextUtils.isEmpty(upload_disp_type)){
                    return upload_disp_type.equals("upload_file") || upload_disp_type.equals("image_upload") ? FILTER_SUPPORT_TYPE_UPLOAD : FILTER_SUPPORT_TYPE_UNSUPPORT;
                }else {
                    return FILTER_SUPPORT_TYPE_UNSUPPORT;
                }

        }
        return FILTER_SUPPORT_TYPE_UNSUPPORT;
    }
}
