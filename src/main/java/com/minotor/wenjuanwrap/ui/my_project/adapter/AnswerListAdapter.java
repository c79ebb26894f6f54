/*
 * Feeds a RecyclerView whose first row is a tab header with a radio group and whose other rows
 * each show one answer project from the list given to refreshData. The header's radio choice is
 * stored in selectedTypeIndex. Every later row bind reads it to pick text colors, the time line
 * and the tag color, so a tab change only shows on rows once they are bound again. Each row shows
 * up to two action buttons from the item's button list, with the rest in a popup. Web-mode actions
 * open CommonWebActivity at protocol_host joined with the button's link.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.sharpview.AnswerArrowPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<AnswerListResponseData.AnswerData> answerDataList;
    /**
     * Prefix joined in front of every button link when URLs are built, and passed on to the popup.
     * Each refreshData call replaces it.
     */
    private String protocol_host = "";
    /**
     * The header always sits at adapter position 0 with TYPE_HEADER, and every other position gets
     * TYPE_NORMAL.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_HEADER = 1;
    /**
     * Set by the header's radio group from the checked child's position, so it follows the order
     * of the radio buttons in the header layout. It starts at 0.
     */
    private int selectedTypeIndex = 0;//0 待办 1完成 2过期
    /**
     * Outside listener, called after selectedTypeIndex has been updated. It may be null.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    private boolean darkBg = false;

    /**
     * Only stores the flag, with no notify, so rows switch background at their next bind.
     */
    public void setDarkBg(boolean darkBg) {
        this.darkBg = darkBg;
    }

    public AnswerListAdapter(Context context, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.context = context;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }


    /**
     * Keeps the given list reference and rebinds everything, the header included, so the badge
     * count follows the new size. A null list leaves only the header row.
     */
    public void refreshData(List<AnswerListResponseData.AnswerData> answerDataList, String protocol_host) {
        this.answerDataList = answerDataList;
        this.protocol_host = protocol_host;
        notifyDataSetChanged();
    }

    public int getSelectedTypeIndex() {
        return selectedTypeIndex;
    }

    /**
     * The header layout is used only for TYPE_HEADER, and any other view type gets the answer row
     * layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.part_answer_header, parent, false);
            return new AnswerTypeHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_answer_list, parent, false);
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnswerHolder) {
            // Position 0 is the header, so the row at adapter position 3 reads list index 2.
            AnswerListResponseData.AnswerData answerData = answerDataList.get(position - 1);
            AnswerHolder answerHolder = (AnswerHolder) holder;
            // Colors and the time text are set in each tab branch because holders are recycled
            // across tabs. Without this, a row first bound under tab 2 would stay grey.
            switch (selectedTypeIndex) {
                case 0:
                    answerHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                    answerHolder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                    // The to-do tab prefers the begin date and uses the finish date only when the
                    // begin date is empty. When both are empty the text is cleared, so a recycled
                    // row does not keep old text.
                    if (!TextUtils.isEmpty(answerData.getBegin_date())) {
                        answerHolder.time_txt2.setText("距离项目开始还有" + answerData.getBegin_date());
                    } else if (!TextUtils.isEmpty(answerData.getFinish_date())) {
                        answerHolder.time_txt2.setText("距离项目结束还有" + answerData.getFinish_date());
                    } else {
                        answerHolder.time_txt2.setText("");
                    }
                    break;
                case 1:
                    answerHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                    answerHolder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                    answerHolder.time_txt2.setText(answerData.getSubmit_date_zh() + " 填写");
                    break;
                case 2:
                    answerHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                    answerHolder.creator_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                    answerHolder.time_txt2.setText(answerData.getFinish_date() + " 停止收集");
                    break;
            }
            answerHolder.mTitle_txt.setText(CommonUtils.delHTMLTag(answerData.getTitle()));
            answerHolder.scene_txt.setText(answerData.getScene_name());
            answerHolder.creator_txt.setText(answerData.getCreator() + "创建");
            answerHolder.time_txt1.setText(answerData.getActivated() + " 发布");

            // Example: with four buttons, tv_btn1 shows the name at index 0 and tv_btn2 the name
            // at index 1. iv_more is shown, and its popup holds indices 2 and 3. With one button,
            // the second button and the more icon are hidden.
            if (answerData.getBtn_info_list() != null && !answerData.getBtn_info_list().isEmpty()) {
                int size = answerData.getBtn_info_list().size();
                if (size == 1) {
                    answerHolder.tv_btn1.setVisibility(View.VISIBLE);
                    answerHolder.tv_btn1.setText(answerData.getBtn_info_list().get(0).getName());
                    answerHolder.tv_btn2.setVisibility(View.GONE);
                    answerHolder.iv_more.setVisibility(View.GONE);
                }
                if (size == 2) {
                    answerHolder.tv_btn1.setVisibility(View.VISIBLE);
                    answerHolder.tv_btn1.setText(answerData.getBtn_info_list().get(0).getName());
                    answerHolder.tv_btn2.setVisibility(View.VISIBLE);
                    answerHolder.tv_btn2.setText(answerData.getBtn_info_list().get(1).getName());
                    answerHolder.iv_more.setVisibility(View.GONE);
                }
                if (size > 2) {
                    answerHolder.tv_btn1.setVisibility(View.VISIBLE);
                    answerHolder.tv_btn1.setText(answerData.getBtn_info_list().get(0).getName());
                    answerHolder.tv_btn2.setVisibility(View.VISIBLE);
                    answerHolder.tv_btn2.setText(answerData.getBtn_info_list().get(1).getName());
                    answerHolder.iv_more.setVisibility(View.VISIBLE);
                }
            } else {
                answerHolder.tv_btn1.setVisibility(View.GONE);
                answerHolder.tv_btn2.setVisibility(View.GONE);
                answerHolder.iv_more.setVisibility(View.GONE);
            }

            // Runs after the button setup so it overrides it. On the to-do tab it hides every
            // action on rows that have a begin date, whatever the button list holds.
            if (!TextUtils.isEmpty(answerData.getBegin_date()) && selectedTypeIndex == 0) {// 互动未开始
                answerHolder.tv_btn1.setVisibility(View.GONE);
                answerHolder.tv_btn2.setVisibility(View.GONE);
                answerHolder.iv_more.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind, so they capture this item and not the one the
            // recycled holder showed before.
            setStateColor(answerHolder.scene_txt, answerData);
            setEditClick(answerHolder.tv_btn1, answerHolder.tv_btn2, answerData);
            setMoreClick(answerHolder.iv_more, answerData);

            if (darkBg) {
                answerHolder.mContainer.setBackgroundResource(R.drawable.xml_rounded_view_flex_6);
            } else {
                answerHolder.mContainer.setBackgroundResource(R.drawable.shadow_project_list_item);
            }

            // Only tab 2 reacts to a tap on the row, with a toast. In the other tabs the tap does
            // nothing.
            answerHolder.mContainer.setOnClickListener(v -> {
                if (selectedTypeIndex == 2) {
                    CommonUtils.toast("该项目已过期");
                }
            });
        } else if (holder instanceof AnswerTypeHolder) {
            AnswerTypeHolder answerTypeHolder = (AnswerTypeHolder) holder;
            // Detaches any badge from an earlier bind of this holder first, because otherwise
            // rebinding would stack badges on the radio button.
            if (answerTypeHolder.badgeDrawable != null) {
                BadgeUtils.detachBadgeDrawable(answerTypeHolder.badgeDrawable, answerTypeHolder.todoRadioButton);
                answerTypeHolder.badgeDrawable = null;
            }
            // The badge appears only on tab 0 with a non-empty list and shows the number of loaded
            // items, so 7 items show 7.
            if (selectedTypeIndex == 0) {
                if (answerDataList != null && answerDataList.size() > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(context);
                    badgeDrawable.setNumber(answerDataList.size());
                    badgeDrawable.setBackgroundColor(Color.parseColor("#FF6D56"));
                    badgeDrawable.setHorizontalOffset((int) CommonUtils.dip2px(5));
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, answerTypeHolder.todoRadioButton);
                    answerTypeHolder.badgeDrawable = badgeDrawable;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, which is shown even when the list is null.
        if (answerDataList != null) {
            return answerDataList.size() + 1;
        }
        return 1;
    }

    private void setEditClick(View tv_btn1, View tv_btn2, AnswerListResponseData.AnswerData answerData) {
        // The button view's context is the one used to start the web activity.
        Context context = tv_btn1.getContext();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. tv_btn1's id maps to list index 0, and any
                // other view, which here is tv_btn2, maps to index 1.
                int i = v.getId() == R.id.tv_btn1 ? 0 : 1;
                AnswerListResponseData.AnswerDataBtn dataBtn = answerData.getBtn_info_list().get(i);
                // Only the "webView" open mode opens a page. Any other mode, or an empty link,
                // shows a toast instead.
                if (dataBtn.getOpen_mode().equals("webView")) {
                    if (!TextUtils.isEmpty(dataBtn.getLink())) {

                        // The "fill_again" and "fill_answer" flags compare the button type
                        // exactly. The URL is protocol_host followed by the link, so host "h" and
                        // link "/x" give "h/x".
                        boolean isFillAgain = dataBtn.getType().equals("fill_again");
                        String url = protocol_host + dataBtn.getLink();
                        Intent intent = new Intent(context, CommonWebActivity.class);
                        intent.putExtra("url_tag", url);
                        intent.putExtra("isFillAgain", isFillAgain);
                        intent.putExtra("isFillAnswer", dataBtn.getType().equals("fill_answer"));
                        intent.putExtra("share", false);
                        intent.putExtra("theme", "white");
                        context.startActivity(intent);

                    } else {
                        CommonUtils.toast("无法查看答卷信息，创建者未开启相关权限");
                    }
                } else {
                    CommonUtils.toast("暂不支持");
                }
            }
        };
        tv_btn1.setOnClickListener(onClickListener);
        tv_btn2.setOnClickListener(onClickListener);
    }

    private void setMoreClick(View iv_more, AnswerListResponseData.AnswerData answerData) {
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item's button list at click time, so the popup reflects the list as it
                // stands then.
                Context context = v.getContext();
                AnswerArrowPopUpWindow answerArrowPopUpWindow = new AnswerArrowPopUpWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                List<AnswerListResponseData.AnswerDataBtn> list = new ArrayList<>();
                // Starts at index 2 because indices 0 and 1 are already shown inline as tv_btn1
                // and tv_btn2.
                for (int i = 2; i < answerData.getBtn_info_list().size(); i++) {
                    list.add(answerData.getBtn_info_list().get(i));
                }
                answerArrowPopUpWindow.setData(list, protocol_host);
                answerArrowPopUpWindow.showAsDropDown(v);
            }
        });
    }

    private void setStateColor(TextView tv_state, AnswerListResponseData.AnswerData answerData) {
        Context context = tv_state.getContext();
        // Tab 2 overrides the scene type. Otherwise the color pair comes from scene_type, and any
        // type other than the three named ones gets the blue pair.
        if (selectedTypeIndex == 2) {
            tv_state.setTextColor(context.getResources().getColor(R.color.tag_expired));
            tv_state.setBackgroundColor(context.getResources().getColor(R.color.tag_expired_bg));
        } else {
            switch (answerData.getScene_type()) {
                case "vote": {
                    tv_state.setTextColor(context.getResources().getColor(R.color.tag_purple));
                    tv_state.setBackgroundColor(context.getResources().getColor(R.color.tag_purple_bg));
                    break;
                }
                case "apply": {
                    tv_state.setTextColor(context.getResources().getColor(R.color.tag_green));
                    tv_state.setBackgroundColor(context.getResources().getColor(R.color.tag_green_bg));
                    break;
                }
                case "evaluation": {
                    tv_state.setTextColor(context.getResources().getColor(R.color.tag_pink));
                    tv_state.setBackgroundColor(context.getResources().getColor(R.color.tag_pink_bg));
                    break;
                }
                default: {
                    tv_state.setTextColor(context.getResources().getColor(R.color.tag_blue));
                    tv_state.setBackgroundColor(context.getResources().getColor(R.color.tag_blue_bg));
                }
            }
        }
    }

    /**
     * Caches the row's views once, when the holder is created, so binding does no lookups.
     */
    class AnswerHolder extends RecyclerView.ViewHolder {
        private LinearLayout mContainer;
        private TextView mTitle_txt;
        private TextView tv_btn1;
        private TextView tv_btn2;
        private ImageView iv_more;
        private TextView scene_txt;
        private TextView creator_txt;
        private TextView time_txt1;
        private TextView time_txt2;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            scene_txt = itemView.findViewById(R.id.scene_txt);
            creator_txt = itemView.findViewById(R.id.creator_txt);
            mContainer = itemView.findViewById(R.id.container);
            time_txt1 = itemView.findViewById(R.id.time_txt1);
            time_txt2 = itemView.findViewById(R.id.time_txt2);
            tv_btn1 = itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = itemView.findViewById(R.id.tv_btn2);
            iv_more = itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * Registers itself as the radio group's listener when created. badgeDrawable tracks the badge
     * now on the to-do button so the next bind can detach it.
     */
    class AnswerTypeHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {
        private RadioGroup answerTypeRadioGroup;
        private RadioButton todoRadioButton, doneRadioButton, expireRadioButton;
        private BadgeDrawable badgeDrawable;

        public AnswerTypeHolder(@NonNull View itemView) {
            super(itemView);
            answerTypeRadioGroup = itemView.findViewById(R.id.answerTypeRadioGroup);
            todoRadioButton = itemView.findViewById(R.id.todoRadio);
            doneRadioButton = itemView.findViewById(R.id.doneRadio);
            expireRadioButton = itemView.findViewById(R.id.expireRadio);
            answerTypeRadioGroup.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Position of the checked child in the group, so checking the third child gives 2. The
            // outside listener runs afterwards, so it can read getSelectedTypeIndex.
            selectedTypeIndex = group.indexOfChild(group.findViewById(checkedId));
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(group, checkedId);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }
}
