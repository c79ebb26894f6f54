/*
 * Shows the user's answer items as a list of cards. Each card has a title, a scene tag, the
 * creator, the publish time, a status line and up to two action buttons plus a "more" icon.
 * Colours, status text and card taps depend on currentAnswerType, which starts as "unfilled".
 * Button taps open CommonWebActivity at protocol_host followed by the button's link, and buttons
 * past the second go into an AnswerArrowPopUpWindow. Only setData redraws; the other setters store
 * values that take effect at the next redraw.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.AdResponseData;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.sharpview.AnswerArrowPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerListAdapter extends BaseSearchResultListAdapter<AnswerListResponseData.AnswerData> {

    private List<AnswerListResponseData.AnswerData> resultBeans;
    //广告数据
    private AdResponseData.Data adData;
    /**
     * Display mode read by getView, setStateColor and the card click. Any value other than
     * "unfilled", "filled" or "expired" skips the per-mode step, so a recycled row keeps the
     * colours and status text it had before.
     */
    private String currentAnswerType = "unfilled";
    /**
     * Joined in front of each button link with no separator added: a link "/x" becomes
     * protocol_host + "/x". While it is empty, links are used as given.
     */
    private String protocol_host = "";
    /**
     * When true, row 0 is laid out as if it sits directly under a header.
     */
    private boolean hasHeader;

    public void setCurrentAnswerType(String currentAnswerType) {
        this.currentAnswerType = currentAnswerType;
    }

    public String getProtocol_host() {
        return protocol_host;
    }

    public void setProtocol_host(String protocol_host) {
        this.protocol_host = protocol_host;
    }

    public void setAdData(AdResponseData.Data adData) {
        this.adData = adData;
    }

    public void setData(List<AnswerListResponseData.AnswerData> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<AnswerListResponseData.AnswerData> resultBeans, String searchKey) {
        setData(resultBeans);
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, gives zero rows.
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
        Context context = parent.getContext();
        Holder holder;
        // Views are looked up once, when a row is inflated, and cached in a Holder kept as the
        // row's tag; recycled rows reuse that Holder.
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.my_answer_list_item, parent, false);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.scene_txt = convertView.findViewById(R.id.scene_txt);
            holder.creator_txt = convertView.findViewById(R.id.creator_txt);
            holder.time_txt1 = convertView.findViewById(R.id.time_txt1);
            holder.time_txt2 = convertView.findViewById(R.id.time_txt2);
            holder.mContainer = convertView.findViewById(R.id.container);
            holder.mBanner_img = convertView.findViewById(R.id.banner_img);
            holder.tv_btn1 = convertView.findViewById(R.id.tv_btn1);
            holder.tv_btn2 = convertView.findViewById(R.id.tv_btn2);
            holder.iv_more = convertView.findViewById(R.id.iv_more);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The cast assumes the container's parent is a RelativeLayout. Row 0 gets no top margin
        // and every other row gets 12dp converted to pixels. Non-first rows also drop any click
        // listener on the banner image. When hasHeader is false, margins keep whatever the layout
        // or an earlier bind set.
        if(hasHeader){
            //header do not need top margin
            ViewGroup.LayoutParams params = holder.mContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            if(position == 0){
                layoutParams.topMargin = 0;
            }else {
                layoutParams.topMargin = (int) CommonUtils.dip2px(12);
                holder.mBanner_img.setOnClickListener(null);
            }
            holder.mContainer.setLayoutParams(layoutParams);
        }

        final AnswerListResponseData.AnswerData answer = resultBeans.get(position);
        holder.mContainer.setVisibility(View.VISIBLE);
        // Each mode sets the title and creator colours along with the status line.
        switch (currentAnswerType){
            case "unfilled":
                holder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                holder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                // The begin date takes precedence. If both dates are set, the start countdown is
                // shown; if neither is set, the status is cleared so a recycled row's text does
                // not remain.
                if (!TextUtils.isEmpty(answer.getBegin_date())) {
                    holder.time_txt2.setText("距离项目开始还有"+answer.getBegin_date());
                } else if(!TextUtils.isEmpty(answer.getFinish_date())){
                    holder.time_txt2.setText("距离项目结束还有"+answer.getFinish_date());
                } else {
                    holder.time_txt2.setText("");
                }
                break;
            case "filled":
                holder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                holder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                // Both dates are concatenated without checks, so a null value shows up as the text
                // "null".
                holder.time_txt2.setText(answer.getSubmit_date_zh()+" 填写");
                break;
            case "expired":
                holder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                holder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                holder.time_txt2.setText(answer.getFinish_date()+" 停止收集");
                break;
        }
        // HTML tags are stripped from the title before it is displayed.
        holder.mTitle_txt.setText(CommonUtils.delHTMLTag(answer.getTitle()));

        holder.scene_txt.setText(answer.getScene_name());
        holder.creator_txt.setText(answer.getCreator() + "创建");
        holder.time_txt1.setText(answer.getActivated() + " 发布");

        //----处理编辑按钮是否显示---
        if (answer.getBtn_info_list() != null && !answer.getBtn_info_list().isEmpty()) {
            int btnCount = answer.getBtn_info_list().size();
            if (btnCount == 1){//只有一个按钮
                holder.tv_btn1.setVisibility(View.VISIBLE);
                holder.tv_btn1.setText(answer.getBtn_info_list().get(0).getName());
                holder.tv_btn2.setVisibility(View.GONE);
                holder.iv_more.setVisibility(View.GONE);
            }
            if (btnCount == 2){//有2个按钮
                holder.tv_btn1.setVisibility(View.VISIBLE);
                holder.tv_btn1.setText(answer.getBtn_info_list().get(0).getName());
                holder.tv_btn2.setVisibility(View.VISIBLE);
                holder.tv_btn2.setText(answer.getBtn_info_list().get(1).getName());
                holder.iv_more.setVisibility(View.GONE);
            }
            if (btnCount > 2){//有多个按钮的情况
                holder.tv_btn1.setVisibility(View.VISIBLE);
                holder.tv_btn1.setText(answer.getBtn_info_list().get(0).getName());
                holder.tv_btn2.setVisibility(View.VISIBLE);
                holder.tv_btn2.setText(answer.getBtn_info_list().get(1).getName());
                //使用弹窗显示多余的按钮
                holder.iv_more.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.GONE);
        }

        // --------处理未填写的且未开始的问卷的按钮显示------------
        if (!TextUtils.isEmpty(answer.getBegin_date()) && currentAnswerType.equals("unfilled")) {
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.GONE);
            holder.iv_more.setVisibility(View.GONE);
        }
        //----------------设置各按钮的点击事件---------------
        setStateColor(holder.scene_txt, answer);
        setEditClick(holder.tv_btn1, holder.tv_btn2, answer);
        setMoreClick(holder.iv_more, answer, position);

        //过期后不能填写（点击提示），且在计算标签颜色的时候也需要判断
        holder.mContainer.setOnClickListener(view -> {
            if(currentAnswerType.equals("expired")){
                CommonUtils.toast("该项目已过期");
            }
        });

        return convertView;
    }

    /**
     * 设置各按钮的点击事件
     */
    private void setEditClick(View tv_btn1, View tv_btn2, final AnswerListResponseData.AnswerData data) {

        final Context context = tv_btn1.getContext();

        // One listener serves both buttons. tv_btn1 maps to entry 0 and any other view to entry 1.
        // tv_btn2 is hidden unless there are at least two entries, so index 1 exists whenever it
        // can be clicked.
        View.OnClickListener itemListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = view.getId() == R.id.tv_btn1 ? 0 : 1;
                AnswerListResponseData.AnswerDataBtn btnDate = data.getBtn_info_list().get(position);

                // Only the "webView" open mode does anything, and an empty link stops with a
                // toast. Otherwise the URL is protocol_host plus the link. The type sets the
                // flags: "fill_again" sets isFillAgain and "fill_answer" sets isFillAnswer.
                // Sharing is turned off and the white theme is requested.
                if (btnDate.getOpen_mode().equals("webView")) {
                    if (TextUtils.isEmpty(btnDate.getLink())) {
                        CommonUtils.toast("无法查看答卷信息，创建者未开启相关权限");
                        return;
                    }
                    boolean isFillAgain = btnDate.getType().equals("fill_again");
                    String url = protocol_host + btnDate.getLink();
                    //打开webView
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("url_tag", url);
                    intent.putExtra("isFillAgain", isFillAgain);
                    intent.putExtra("isFillAnswer", btnDate.getType().equals("fill_answer"));
                    intent.putExtra("share", false);
                    intent.putExtra("theme", "white");
                    context.startActivity(intent);
                } else {
                    CommonUtils.toast("暂不支持");
                }
            }
        };

        tv_btn1.setOnClickListener(itemListener);
        tv_btn2.setOnClickListener(itemListener);
    }

    /**
     * 使用弹窗显示多余的按钮
     */
    private void setMoreClick(View iv_more, final AnswerListResponseData.AnswerData data, int position) {
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click from the answer captured when the row was
                // bound.
                AnswerArrowPopUpWindow popUpWindow = new AnswerArrowPopUpWindow(v.getContext(),
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                List<AnswerListResponseData.AnswerDataBtn> btnData = new ArrayList<>();
                // Entries from index 2 onward are copied because the first two are already
                // on-screen buttons. With five entries, the popup gets entries 2, 3 and 4.
                for (int i = 2; i < data.getBtn_info_list().size(); i++) {
                    btnData.add(data.getBtn_info_list().get(i));
                }
                // The popup also receives protocol_host along with the extra entries.
                popUpWindow.setData(btnData, protocol_host);
                popUpWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * 设置状态的背景颜色
     */
    private void setStateColor(TextView scene_txt, AnswerListResponseData.AnswerData data) {
        Context context = scene_txt.getContext();

        // Expired mode overrides the scene type, so every expired item gets the same tag colours.
        if (currentAnswerType.equals("expired")) {
            scene_txt.setTextColor(context.getResources().getColor(R.color.tag_expired));
            scene_txt.setBackgroundColor(context.getResources().getColor(R.color.tag_expired_bg));
        } else {
            // Evaluation is pink, vote is purple and apply is green; any other scene type falls to
            // default and is blue. Placing default first in the switch does not change which case
            // matches.
            switch (data.getScene_type()) {
                default:
                    scene_txt.setTextColor(context.getResources().getColor(R.color.tag_blue));
                    scene_txt.setBackgroundColor(context.getResources().getColor(R.color.tag_blue_bg));
                    break;
                case "evaluation":
                    scene_txt.setTextColor(context.getResources().getColor(R.color.tag_pink));
                    scene_txt.setBackgroundColor(context.getResources().getColor(R.color.tag_pink_bg));
                    break;
                case "vote":
                    scene_txt.setTextColor(context.getResources().getColor(R.color.tag_purple));
                    scene_txt.setBackgroundColor(context.getResources().getColor(R.color.tag_purple_bg));
                    break;
                case "apply":
                    scene_txt.setTextColor(context.getResources().getColor(R.color.tag_green));
                    scene_txt.setBackgroundColor(context.getResources().getColor(R.color.tag_green_bg));
                    break;
            }
        }
    }

    /**
     * Views of one row, cached once at inflation and stored as that row's tag.
     */
    class Holder{
        private TextView mTitle_txt , scene_txt, creator_txt, time_txt1, time_txt2, tv_btn1, tv_btn2;
        private ImageView mBanner_img, iv_more;
        private LinearLayout mContainer;
    }

    /**
     * Takes effect at the next redraw, because it does not call notifyDataSetChanged.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
