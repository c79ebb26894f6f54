/*
 * Displays the options of one survey question as ListView rows. setData stores the option list and
 * refreshes. getView reuses rows through a Holder kept in the view tag, sets the marker background
 * from the type value, then builds the option text with spans. Related options show their stripped
 * title plus a grey related-question label, with an inline box drawn by CustomImageSpan when the
 * option is open. Other options show an image, a trailing box when open, a jump label, and score
 * tags that depend on the test and satisfaction flags given at construction.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

public class ChooseItemViewAdapter extends BaseAdapter {
    private List<ProjectResponseData.Option_list> option_lists;
    private ProjectResponseData.Custom_attr3 customAttr;
    /**
     * Question type value; it picks the row marker in getView and is passed to
     * QuestionStructUtil.showJumpConstraint.
     */
    private int type;
    /**
     * When true, getView appends a score or answer tag for each option, but only while the
     * question's score setting is on.
     */
    private boolean isTest;
    /**
     * When true, each option that has custom attributes gets its score appended, a score of 0
     * included.
     */
    private boolean isSatification;

    /**
     * Leaves satisfaction scoring off.
     */
    public ChooseItemViewAdapter(ProjectResponseData.Custom_attr3 customAttr, int type, boolean test) {
        this.type = type;
        this.customAttr = customAttr;
        isTest = test;
        isSatification = false;
    }

    public ChooseItemViewAdapter(ProjectResponseData.Custom_attr3 customAttr, int type, boolean test, boolean satification) {
        this.type = type;
        this.customAttr = customAttr;
        isTest = test;
        isSatification = satification;
    }

    /**
     * The list is kept by reference, so later changes to it appear only after another setData or
     * notifyDataSetChanged call.
     */
    public void setData(List<ProjectResponseData.Option_list> option_lists) {
        this.option_lists = option_lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set the adapter reports zero rows, so getItem and getView are not reached
        // until setData supplies one.
        if (option_lists == null) {
            return 0;
        }
        return option_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return option_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        Holder holder;
        Context context = parent.getContext();
        // Only new rows inflate and look up their views; recycled rows return their Holder from
        // the tag, so any view state set below must be set on every branch or it carries over from
        // the option the row showed before.
        if (converView == null) {
            converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_choose_item, parent, false);
            holder = new Holder();
            holder.mType_img = converView.findViewById(R.id.type_img);
            holder.mSrc_img = converView.findViewById(R.id.src_img);
            holder.mContent_txt = converView.findViewById(R.id.content_txt);
            holder.mOther_img = converView.findViewById(R.id.other_img);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        ProjectResponseData.Option_list option_list = option_lists.get(position);
        ProjectResponseData.Custom_attr3 custom_attr3 = customAttr;
        customAttr.getDisp_type();
        // Types 3, 2 and 60 each get their own marker background; any other type leaves the marker
        // as the layout or an earlier row left it.
        if (type == 3) {
            holder.mType_img.setBackgroundResource(R.drawable.xml_view_white_with_border_2020);
        } else if (type == 2) {
            holder.mType_img.setBackgroundResource(R.drawable.xml_view_white_with_border_round);
        } else if (type == 60) {
            // Order markers number positions 0 to 98 as 1 to 99; from position 99 on, the marker
            // becomes a dot drawable with empty text, so position 98 shows "99" and position 99
            // shows no number.
            if (position <= 98) {
                holder.mType_img.setBackgroundResource(R.drawable.xml_view_white_with_border_order);
                holder.mType_img.setText(position + 1 + "");
            } else {
                holder.mType_img.setBackgroundResource(R.drawable.xml_view_white_with_border_order_dot);
                holder.mType_img.setText("");
            }

        }
        String content = option_list.getTitle();

        // Related options hide both images and the compound drawable and show only the plain title
        // followed by a label.
        if (option_list.isRelated()) {
            holder.mSrc_img.setVisibility(View.GONE);
            holder.mOther_img.setVisibility(View.GONE);
            holder.mContent_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String content_strip = CommonUtils.delHTMLTag(option_list.getTitle());
            // Every "x" in the related_option string is replaced by the linked question's ID.
            String related_q = context.getString(R.string.related_option).replace("x",
                    option_list.getQuestionCid());
            SpannableStringBuilder builder1 = new SpannableStringBuilder();
            if (option_list.getIs_open()) {
                // Seven spaces leave room for the box: the image span below replaces one
                // character, the fourth space, at content_strip.length()+3, so for a title of
                // length 3 it covers index 6 to 7.
                String text_temp = content_strip + "       " + related_q;
                builder1.append(text_temp);
                Drawable drawable = context.getResources().getDrawable(R.drawable.xml_view_white_with_border);
                // Bounds must be set before the span draws, because CustomImageSpan uses
                // bounds.right as its width and bounds.bottom as its height, here 80 by 24 dp.
                drawable.setBounds(0, 0, (int) CommonUtils.dip2px(80), (int) CommonUtils.dip2px(24));
                CustomImageSpan imageSpan = new CustomImageSpan(drawable,
                        CustomImageSpan.ALIGN_FONT_CENTER);
                builder1.setSpan(imageSpan, content_strip.length() + 3,
                        content_strip.length() + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                String text_temp = content_strip + "  " + related_q;
                builder1.append(text_temp);
            }
            // The label is always the last part appended, so the grey span covers exactly the
            // final related_q.length() characters.
            builder1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextGrey)),
                    builder1.length() - related_q.length(), builder1.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mContent_txt.setText(builder1);
        } else {

            // An image found inside the HTML title takes priority; otherwise the option's own
            // custom image is used.
            List<String> resultSrc = CommonUtils.getImgSrc(content);
            if (resultSrc != null && resultSrc.size() > 0) {
                holder.mSrc_img.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance()).load(resultSrc.get(0))
                        .into(holder.mSrc_img);
            } else {
                if (option_list.getCustom_attr() != null && option_list.getCustom_attr().getImages() != null) {
                    holder.mSrc_img.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(option_list.getCustom_attr().getImages().getSrc())) {

                        Glide.with(MyApplication.getInstance()).load(option_list.getCustom_attr()
                                .getImages().getSrc()).into(holder.mSrc_img);
                    } else {
                        // Loading a null model clears the image view, so a recycled row does not
                        // keep the image of the option it showed before.
                        Glide.with(MyApplication.getInstance()).load((String) null).into(holder.mSrc_img);
                    }
                } else {
                    holder.mSrc_img.setVisibility(View.GONE);

                }
            }
            // Open options get the box as a right compound drawable; the else branch clears it
            // because the row may be reused.
            if (option_list.getIs_open()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.xml_view_white_with_border);
                holder.mContent_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.mContent_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            String content_strip = CommonUtils.delHTMLTag(option_list.getTitle());
            SpannableStringBuilder builder1 = new SpannableStringBuilder(content_strip);
            if (QuestionStructUtil.showJumpConstraint(type, customAttr) && !TextUtils.isEmpty(option_list.getJumpCId())){
                // The "Q" is dropped from the jump target ID before formatting, so "Q5" is passed
                // as "5".
                String jumpStr = String.format(context.getString(R.string.jump_show),option_list.getJumpCId().replace("Q", ""));
                SpannableStringBuilder builder2 = new SpannableStringBuilder(jumpStr);
                builder2.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary)),0,
                        jumpStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder2.setSpan(new AbsoluteSizeSpan(12, true), 0, jumpStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder1.append(" ");
                builder1.append(builder2);
            }
            if (isTest) {
                SpannableStringBuilder builder2 = null;
                if (QuestionStructUtil.isScoreSetOn(customAttr)) {
                    String scoreStr = "";
                    // With "select", each option shows its own score, and a score of 0 shows
                    // nothing. The other calculation modes, including none, only tag options
                    // flagged correct with "[答案]".
                    if ("select".equals(custom_attr3.getCalculation())) {
                        if (option_list.getCustom_attr() != null && option_list.getCustom_attr().getScore() != 0) {
                            scoreStr = "[" + QuestionStructUtil.convertScore(option_list.getCustom_attr()
                                    .getScore()) + "分]";
                        }
                    } else if (("select_all".equals(custom_attr3.getCalculation()) ||
                            "only_one".equals(custom_attr3.getCalculation()) ||
                            "select_correct".equals(custom_attr3.getCalculation()) ||
                            TextUtils.isEmpty(customAttr.getCalculation())) && option_list.getCustom_attr() != null
                            && "1".equals(option_list.getCustom_attr().getIs_correct())) {
                        scoreStr = "[答案]";
                    }
                    // builder2 is created whenever scoring is on, even when scoreStr stays empty,
                    // so a space is still appended after the title in that case.
                    builder2 = new SpannableStringBuilder(scoreStr);
                    builder2.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary)),
                            0, builder2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder2.setSpan(new AbsoluteSizeSpan(12, true), 0, builder2.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }


                if (builder2 != null) {
                    builder1.append(" ");
                    builder1.append(builder2);
                }
            }
            // Unlike the "select" calculation, this shows the score even when it is 0.
            if (isSatification && option_list.getCustom_attr() != null) {
                SpannableStringBuilder builder2 = new SpannableStringBuilder("[" + QuestionStructUtil.convertScore(option_list.getCustom_attr()
                        .getScore()) + "分]");
                builder2.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary)),
                        0, builder2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder1.append(" ");
                builder1.append(builder2);
            }
            holder.mContent_txt.setText(builder1);
        }

        return converView;
    }

    public static class CustomImageSpan extends ImageSpan {

        public static int ALIGN_FONT_CENTER = 2;


        public CustomImageSpan(Drawable d) {
            super(d);
        }

        public CustomImageSpan(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {

            Drawable b = getDrawable();

            // save and restore keep the translation from moving anything drawn after the span.
            canvas.save();

            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int transY = bottom - b.getBounds().bottom; // 默认ALIGN_BOTTOM
            // Bounds start at 0, so bounds.bottom is the drawable height; baseline alignment
            // raises the drawable by the font descent.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fontMetricsInt.descent;
            } else if (mVerticalAlignment == ALIGN_FONT_CENTER) {
                // Font-centre alignment puts the drawable's middle at the midpoint of ascent and
                // descent around baseline y: with y=100, ascent=-30, descent=8 and a 24 px
                // drawable, (108+70)/2-12 = 77, so it spans 77 to 101 around 89.
                transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 -
                        b.getBounds().bottom / 2;
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();

        }


        // Override 方法,防止第一行显示不全
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {

            // When the layout asks for metrics, ascent and descent are set so that together they
            // equal the drawable height, shifted around the baseline by a quarter of the font
            // height: with drHeight 60 and fontHeight 40, top is 20 and bottom 40, giving ascent
            // -40 and descent 20. The returned width is bounds.right, which is the drawable width
            // because its left bound is 0.
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }
    }


    /**
     * Row view cache that getView stores in each row's tag.
     */
    class Holder {
        private TextView mType_img;
        private ImageView mSrc_img;
        private TextView mContent_txt;
        private ImageView mOther_img;

    }
}
