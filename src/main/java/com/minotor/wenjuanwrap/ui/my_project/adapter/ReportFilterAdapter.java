/*
 * Lists the filter conditions of a report, one row per ConditionData, each with a 1-based
 * condition number. Once a question and operators are set, the row also shows the question id and
 * title and a Chinese summary of the operators. getView builds that summary from the first
 * operator map, choosing the wording by the question's filter type as returned by
 * ReportSelectQuestionAdapter.getSupportType. It then splits the row width between the number
 * label and the summary. Rows whose question type is unsupported are collapsed to zero height
 * rather than removed, so positions still match the list. Taps on the delete icon and on the title
 * area post a FilterActivityMessageEvent with DELETE or SELECT and the row position on the default
 * EventBus.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.FilterActivityMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReportFilterAdapter extends BaseAdapter {

    /**
     * Null until setData; getCount then reports 0.
     */
    private List<ReportFilterResponseData.ConditionData> resultBeans;

    /**
     * Stores the reference and triggers a rebind; conditions are read only when rows are bound.
     */
    public void setData(List<ReportFilterResponseData.ConditionData> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultBeans == null ? 0 : resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView;
        Holder holder;
        // First use inflates report_filter_item against parent without attaching it and caches ten
        // child views in the Holder tag; reused rows take the tag back.
        if (convertView == null) {
            holder = new Holder();
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_filter_item, parent, false);
            holder.mTitle_txt = itemView.findViewById(R.id.title_txt);
            holder.mCondition_txt = itemView.findViewById(R.id.condition_txt);
            holder.mDetail_txt = itemView.findViewById(R.id.detail_txt);
            holder.mDelete_img = itemView.findViewById(R.id.delete_img);
            holder.container = itemView.findViewById(R.id.container);
            holder.root = itemView.findViewById(R.id.root);
            holder.detail_linear = itemView.findViewById(R.id.detail_linear);
            holder.num_txt = itemView.findViewById(R.id.num_txt);
            holder.k_txt = itemView.findViewById(R.id.k_txt);
            holder.title_linear = itemView.findViewById(R.id.title_linear);
            itemView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            itemView = convertView;
        }

        Context context = parent.getContext();


        ReportFilterResponseData.ConditionData data = resultBeans.get(position);

        final ProjectResponseData.Question_list question_list = data.getQuestion_list();

        // Condition numbers are 1-based, and the position is passed as a string to the
        // report_filter_title format. For example, position 2 is passed as "3".
        holder.mCondition_txt.setText(String.format(context.getString(R.string.report_filter_title), position + 1 + ""));


        // A condition with no question, or with a null or empty operator list, counts as unset.
        // The row then prompts for a question, clears and hides the detail line, and restores full
        // height in case this recycled row had been collapsed.
        if (question_list == null || data.getOps() == null || data.getOps().size() <= 0) {
            holder.detail_linear.setVisibility(View.GONE);
            holder.mDetail_txt.setText("");
            holder.mTitle_txt.setText("请选择题目");

            showItemOrNot(holder.root, true);

        } else {

            //不支持的题型
            if (ReportSelectQuestionAdapter.getSupportType(question_list) == ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_UNSUPPORT) {
                // Collapsing by height 0 keeps the row in the adapter, so the positions carried by
                // the DELETE and SELECT events still match the list indexes.
                showItemOrNot(holder.root, false);

            } else {

                // stringBuffer collects the operator summary for mDetail_txt. numStringBuffer
                // collects the question cid, plus option titles or the file label for per-option
                // types, for num_txt.
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer numStringBuffer = new StringBuffer();

                // type picks the width split applied after the loop. It stays 1 unless a score,
                // NPS, or ranking question switches it to 2.
                int type = 1;//1:左右， 2：上下
                // Only the first entry of getOps is read, cast to a map. Its keys are used as
                // option ids and each value holds a comparison (getCon) and a value.
                Map<String, ReportFilterResponseData.ConditionData.Ops> ops =
                        (Map<String, ReportFilterResponseData.ConditionData.Ops>) data.getOps().get(0);

                numStringBuffer.append(question_list.getCid());

                // The summary opens with a space and a full-width parenthesis, and each operator's
                // text is appended directly after it with no separator.
                stringBuffer.append(" （");
                Iterator iterator = ops.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();

                    String optionId = (String) entry.getKey();
                    ReportFilterResponseData.ConditionData.Ops op = (ReportFilterResponseData.ConditionData.Ops) entry.getValue();

                    // Each comparison string maps to a label for the question's type, and a
                    // comparison not listed for that type appends nothing. equals is called on
                    // getCon, so a null comparison would throw.
                    switch (ReportSelectQuestionAdapter.getSupportType(question_list)) {
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_CHOICE_SINGLE:
                            // Choice types print the option title found by id; an id with no
                            // matching option prints an empty title.
                            if (op.getCon().equals("==")) {
                                stringBuffer.append("选中：").append(getOptionTitle(question_list.getOption_list(), optionId));

                            } else if (op.getCon().equals("!=")) {
                                stringBuffer.append("未选中：").append(getOptionTitle(question_list.getOption_list(), optionId));

                            } else if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            }

                            break;
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_CHOICE_MULTI:
                            if (op.getCon().equals("==")) {
                                stringBuffer.append("选中：").append(getOptionTitle(question_list.getOption_list(), optionId));
                            } else if (op.getCon().equals("!=")) {
                                stringBuffer.append("未选中：").append(getOptionTitle(question_list.getOption_list(), optionId));
                            } else if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            } else if (op.getCon().equals("contain")) {
                                stringBuffer.append("包含：").append(getOptionTitle(question_list.getOption_list(), optionId));
                            } else if (op.getCon().equals("incontain")) {
                                stringBuffer.append("不包含：").append(getOptionTitle(question_list.getOption_list(), optionId));
                            }
                            break;
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_FILLING:
                            if (op.getCon().equals("==")) {
                                // Fill-in questions print the stored value itself instead of an
                                // option title.
                                stringBuffer.append("等于：").append(op.getValue());
                            } else if (op.getCon().equals("!=")) {
                                stringBuffer.append("不等于：").append(op.getValue());
                            } else if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            } else if (op.getCon().equals("contain")) {
                                stringBuffer.append("包含：").append(op.getValue());
                            } else if (op.getCon().equals("incontain")) {
                                stringBuffer.append("不包含：").append(op.getValue());
                            }
                            break;
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_SCORE:
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_NPS:

                            // With more than one option, the option title is appended to the
                            // number label and the split switches to type 2. Each entry appends
                            // again, so cid 5 with options A and B gives "5/A/B". A single-option
                            // question keeps type 1.
                            if (question_list.getOption_list() != null && question_list.getOption_list().size() > 1) {
                                type = 2;
                                numStringBuffer.append("/" + getOptionTitle(question_list.getOption_list(), optionId));
                            }


                            if (op.getCon().equals("==")) {
                                // Scores are suffixed with 分. The in and notin comparisons print
                                // the stored value unchanged.
                                stringBuffer.append("等于：").append(op.getValue()).append("分");
                            } else if (op.getCon().equals("!=")) {
                                stringBuffer.append("不等于：").append(op.getValue()).append("分");
                            } else if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            } else if (op.getCon().equals(">")) {
                                stringBuffer.append("大于：").append(op.getValue()).append("分");
                            } else if (op.getCon().equals("<")) {
                                stringBuffer.append("小于：").append(op.getValue()).append("分");
                            } else if (op.getCon().equals("in")) {
                                stringBuffer.append("介于：").append(op.getValue()).append("分");
                            } else if (op.getCon().equals("notin")) {
                                stringBuffer.append("不介于：").append(op.getValue()).append("分");
                            }

                            break;
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_ORDER:
                            // Ranking questions always append the option title and use type 2,
                            // whatever the option count.
                            numStringBuffer.append("/" + getOptionTitle(question_list.getOption_list(), optionId));
                            type = 2;
                            if (op.getCon().equals("==")) {
                                // Ranks are wrapped as 第N位, so the value 2 gives 等于：第2位.
                                stringBuffer.append("等于：").append("第").append(op.getValue()).append("位");
                            } else if (op.getCon().equals("!=")) {
                                stringBuffer.append("不等于：").append("第").append(op.getValue()).append("位");
                            } else if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            } else if (op.getCon().equals(">")) {
                                stringBuffer.append("大于：").append("第").append(op.getValue()).append("位");
                            } else if (op.getCon().equals("<")) {
                                stringBuffer.append("小于：").append("第").append(op.getValue()).append("位");
                            } else if (op.getCon().equals("in")) {
                                // A range such as "1-3" becomes 第1位-第3位: the dash is replaced by
                                // 位-第, and the outer 第 and 位 wrap both ends.
                                stringBuffer.append("介于：").append("第").append(op.getValue().replace("-", "位-第")).append("位");
                            } else if (op.getCon().equals("notin")) {
                                stringBuffer.append("不介于：").append("第").append(op.getValue().replace("-", "位-第")).append("位");
                            }
                            break;
                        case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_UPLOAD:
                            // Upload questions add the file_title string to the number label. Only
                            // null, notnull, contain, and incontain produce summary text.
                            numStringBuffer.append("/" + context.getString(R.string.file_title));
                            if (op.getCon().equals("null")) {
                                stringBuffer.append("为空");
                            } else if (op.getCon().equals("notnull")) {
                                stringBuffer.append("不为空");
                            } else if (op.getCon().equals("contain")) {
                                stringBuffer.append("包含：").append(op.getValue());
                            } else if (op.getCon().equals("incontain")) {
                                stringBuffer.append("不包含：").append(op.getValue());
                            }
                            break;
                    }
                }

                holder.num_txt.setText(numStringBuffer.toString());
                holder.mDetail_txt.setText(stringBuffer.toString());
                // HTML tags are stripped from the question title, which is then shown as
                // cid:title.
                holder.mTitle_txt.setText(question_list.getCid() + ":" + CommonUtils.delHTMLTag(question_list.getTitle()));

                holder.detail_linear.setVisibility(View.VISIBLE);
                // The width shared by the labels is the display width minus 105 dp converted to
                // pixels.
                int maxWidth = CommonUtils.getDisplayWidth() - (int) CommonUtils.dip2px(105);
                // Each text is measured with its own TextView's paint, so the widths follow the
                // text sizes set on those views.
                int titleWidth = (int) holder.num_txt.getPaint().measureText(numStringBuffer.toString());
                int contentWidth = (int) holder.mDetail_txt.getPaint().measureText(stringBuffer.toString());
                int kWidth = (int) holder.k_txt.getPaint().measureText(holder.k_txt.getText().toString());

                // Type 1 caps the summary at the width left after the number label and k_txt, and
                // lets the number label grow. Type 2 does the reverse, so long option titles are
                // limited instead of the condition text. Both views are set in each case because a
                // recycled row keeps an earlier cap. For example, 1000 px available, a 200 px
                // number, and a 40 px k_txt give the summary a 760 px cap under type 1.
                switch (type) {
                    case 1:
                        holder.mDetail_txt.setMaxWidth(maxWidth - titleWidth - kWidth);
                        holder.num_txt.setMaxWidth(Integer.MAX_VALUE);

                        break;
                    case 2:
                        holder.mDetail_txt.setMaxWidth(Integer.MAX_VALUE);
                        holder.num_txt.setMaxWidth(maxWidth - contentWidth - kWidth);

                        break;
                }

                // Restores full height in case this recycled row was collapsed for an unsupported
                // question.
                showItemOrNot(holder.root, true);
            }


        }


        //删除
        holder.mDelete_img.setOnClickListener(v -> {
            // Both listeners are reattached on every bind so that a recycled row reports its
            // current position. The adapter changes no data on delete itself; it only posts the
            // event.
            EventBus.getDefault().post(new FilterActivityMessageEvent(FilterActivityMessageEvent.OperationType.DELETE, position));

        });

        //选择问题
        holder.title_linear.setOnClickListener(v -> {
            // Tapping the title area posts SELECT with the same row position.
            EventBus.getDefault().post(new FilterActivityMessageEvent(FilterActivityMessageEvent.OperationType.SELECT, position));

        });

        return itemView;
    }

    /**
     * Shows or hides a row by its layout height. root's layout params must be
     * FrameLayout.LayoutParams or the cast throws ClassCastException. Setting the params again
     * makes the view request a new layout.
     */
    private void showItemOrNot(View view, boolean b) {
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParams1;
        if (b) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = 0;//不显示
        }
        view.setLayoutParams(layoutParams);
    }

    //根据optionid，获取option的title
    private String getOptionTitle(List<ProjectResponseData.Option_list> optionLists, String optionId) {
        // Linear search by each option's $oid that returns the first matching title, or an empty
        // string when none matches. optionLists must not be null.
        for (ProjectResponseData.Option_list bean : optionLists) {
            if (optionId.equals(bean.get_id().get$oid())) {
                return bean.getTitle();
            }
        }
        return "";
    }

    /**
     * Ten cached child views of a report_filter_item row; root is the view that showItemOrNot
     * resizes.
     */
    class Holder {
        private TextView mTitle_txt;
        private TextView mCondition_txt;
        private TextView mDetail_txt;
        private ImageView mDelete_img;
        private LinearLayout container;
        private RelativeLayout root;
        private LinearLayout detail_linear;
        private TextView num_txt;
        private TextView k_txt;
        private LinearLayout title_linear;
    }

}
