/*
 * Supplies ListView rows for answer options, each with its title, a colored correct-answer suffix,
 * a rate figure and a divider. Titles longer than three lines collapse behind a toggle. Rows reuse
 * views through a Holder stored as the view's tag, and the expand state lives on each option
 * object, so toggling flips the flag and rebinds the whole list.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class CorrectRateChoiceAdapter extends BaseRateDetailAdapter<ProjectResponseData.Option_list> {

    @Override
    public int getCount() {
        // The list shows no rows until setData supplies a list.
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
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        private TextView mRate_txt;
        private ConstraintLayout mTitle_layout;
        private ImageView mPic_img;
        private TextView mContent_txt;
        private TextView mWhole_txt;
        private View mLine;
        private View whole_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        Context context = parent.getContext();
        // A recycled row carries the Holder that was set as its tag when it was created.
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_correct_rate_choice, parent, false);
            holder.mRate_txt = view.findViewById(R.id.rate_txt);
            holder.mTitle_layout = view.findViewById(R.id.title_layout);
            holder.mPic_img = view.findViewById(R.id.pic_img);
            holder.mContent_txt = view.findViewById(R.id.content_txt);
            holder.mLine = view.findViewById(R.id.line);
            holder.whole_layout = view.findViewById(R.id.whole_layout);
            holder.mWhole_txt = view.findViewById(R.id.whole_txt);
            view.setTag(holder);
        }
        ProjectResponseData.Option_list data = resultBeans.get(position);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mLine.getLayoutParams();
        // The last row's divider spans the full width, and every other divider is inset by 18dp on
        // each side.
        if (position == resultBeans.size() - 1) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = (int) CommonUtils.dip2px(18);
            layoutParams.rightMargin = (int) CommonUtils.dip2px(18);
        }
        holder.mLine.setLayoutParams(layoutParams);

        SpannableStringBuilder title = new SpannableStringBuilder(data.getTitle());
        // Appends the correct-answer string in a fixed color when is_correct is "1". When
        // custom_attr is missing, the title stays plain.
        if (data.getCustom_attr() != null && "1".equals(data.getCustom_attr().getIs_correct())) {
            String correctStr = context.getString(R.string.rate_correct_answer);
            SpannableString spannableString = new SpannableString(correctStr);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#01BF6F")), 0, correctStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            title.append(spannableString);
        }

        // Clears any 3-line limit left by a recycled row before setting the text. The line count
        // after layout must reflect the full title.
        holder.mContent_txt.setMaxLines(9999);
        holder.mContent_txt.setText(title);
        // The line count is known only after layout, so the check is posted. A title that takes 5
        // lines shows the toggle and then either keeps every line or is cut to 3, depending on the
        // item's flag.
        holder.mContent_txt.post(() -> {
            if (holder.mContent_txt.getLineCount() > 3) {
                holder.whole_layout.setVisibility(View.VISIBLE);
                if (data.isApp_showAllAnswer()) {
                    holder.mContent_txt.setMaxLines(9999);
                    holder.mWhole_txt.setText(R.string.part_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        // The flag is kept on the data object, so it survives view recycling.
                        // notifyDataSetChanged rebinds the row with the new state.
                        data.setApp_showAllAnswer(false);
                        notifyDataSetChanged();
                    });
                } else {
                    holder.mContent_txt.setMaxLines(3);

                    holder.mWhole_txt.setText(R.string.whole_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        data.setApp_showAllAnswer(true);
                        notifyDataSetChanged();
                    });
                }
            } else {
                holder.whole_layout.setVisibility(View.GONE);
            }
        });

        // A null rate or "-1" shows "/". Otherwise "%" is appended, so "80" shows as "80%".
        if (data.getApp_correct_rate() == null || "-1".equals(data.getApp_correct_rate())) {
            holder.mRate_txt.setText("/");
        } else {
            holder.mRate_txt.setText(data.getApp_correct_rate() + "%");
        }


        return view;
    }
}
