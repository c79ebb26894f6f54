/*
 * Builds read-only preview views that show how text-import formats turn into questions.
 * createExampleView parses each question segment with ExampleParser and inflates an item for it.
 * Each item holds the raw segment, an optional numbered format label and a preview from
 * createSimpleView, and the items stack vertically under an optional tip. createSimpleView picks a
 * layout by import type. It fills titles through getTitleWithScore, options through
 * ExampleChoiceAdapter, and fill-in answers through initFillingList or previewHorzContent. Answer
 * edit fields are disabled, and answers come from the options' custom attributes.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ExampleChoiceAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExampleViewCreator {

    /**
     * Supplies inflation, colours and strings; when it is a BaseActivity it also shows the copy
     * feedback messages.
     */
    private Context context;
    /**
     * Created once from the context and reused for every item and preview layout.
     */
    private LayoutInflater layoutInflater;

    public ExampleViewCreator(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Each tuple pairs a question segment (t) with its format text (v), and items are laid out in
     * list order. If ExampleParser cannot parse any one segment, the whole method returns null and
     * discards the items already built. An empty list yields an empty container, or one holding
     * just the tip.
     */
    public View createExampleView(List<Tuple<String,String>> parseResultList, String tip) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < parseResultList.size(); i++) {
            Tuple<String,String> tuple = parseResultList.get(i);
            String questionSegment = tuple.t;
            String formatSegment = tuple.v;
            // The second argument to parseQuestion is true for every segment here.
            ImportProjectBean.Question question = ExampleParser.parseQuestion(questionSegment, true);
            if (question == null) {
                return null;
            }
            // Inflated without a parent, so the item's root layout params from XML are not applied
            // until it is added to the container.
            View questionView = layoutInflater.inflate(R.layout.item_example_view, null);
            TextView descTxt = questionView.findViewById(R.id.content_txt);
            FrameLayout frameLayout = questionView.findViewById(R.id.content_frame);
            View formatLayout = questionView.findViewById(R.id.format_layout);
            TextView formatTxt = questionView.findViewById(R.id.format_txt);
            TextView tagTxt = questionView.findViewById(R.id.tag_txt);
            // Without format text, format_layout keeps its layout-defined visibility. With it, the
            // label reads 格式 plus the one-based position, so the third tuple is labelled 格式3.
            if (!TextUtils.isEmpty(formatSegment)) {
                formatLayout.setVisibility(View.VISIBLE);
                tagTxt.setText("格式" + (i + 1));
                SpannableStringBuilder s = new SpannableStringBuilder();
                // Sixteen spaces with a transparent background go before the format text, pushing
                // it to the right inside the same TextView.
                SpannableStringBuilder sensitive = new SpannableStringBuilder("                ");
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.transparent));
                sensitive.setSpan(colorSpan, 0, sensitive.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The format text is drawn in the dark-61 colour at 14dp (the true flag makes the
                // size dip) on a transparent background.
                SpannableStringBuilder ss = new SpannableStringBuilder(formatSegment);
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextDark61));
                ss.setSpan(colorSpan1, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14,true);
                ss.setSpan(sizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                BackgroundColorSpan colorSpan2 = new BackgroundColorSpan(context.getResources().getColor(R.color.transparent));
                ss.setSpan(colorSpan2, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                s.append(sensitive);
                s.append(ss);
                formatTxt.setText(s);
            }
            // The raw question segment is shown as written, above its rendered preview.
            descTxt.setText(questionSegment);
            // A long press copies the shown segment to the clipboard; a success or failure message
            // appears only when the context is a BaseActivity. Returning true consumes the long
            // press.
            descTxt.setOnLongClickListener(v -> {
                boolean success = CommonUtils.copyText(context, descTxt.getText().toString());
                if (success) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).show(context.getString(R.string.copy_succeed), true);
                    }
                } else {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).show(context.getString(R.string.copy_link_failed), true);
                    }
                }
                return true;
            });
            // The rendered preview goes inside content_frame.
            frameLayout.addView(createSimpleView(question));
            view.addView(questionView);
        }
        // The tip is built last but inserted at index 0, so it sits above every question item. It
        // gets 18dp margins on the left, top and right, plus 4dp of extra line spacing.
        if (!TextUtils.isEmpty(tip)) {
            TextView tipTxt = new TextView(context);
            tipTxt.setText(tip);
            tipTxt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
            tipTxt.setTextSize(14);
            tipTxt.setLineSpacing(CommonUtils.dip2px(4), 1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(18), 0);
            tipTxt.setLayoutParams(lp);
            view.addView(tipTxt, 0);
        }
        return view;
    }

    /**
     * Same as the two-argument form with a null tip, so no tip view is added.
     */
    public View createExampleView(List<Tuple<String,String>> parseResultList) {
        return createExampleView(parseResultList, null);
    }


    /** 生成题目预览 */
    public View createSimpleView(ImportProjectBean.Question question) {
        // Stays null for import types with no case below, and is then returned as null.
        View convertView = null;
        switch (question.getImportType()) {
            case Remark:
                convertView = layoutInflater.inflate(R.layout.example_remark_item, null);
                TextView title = convertView.findViewById(R.id.title_txt);
                title.setText(question.getTitle());
                break;
            // Single choice, multiple choice and judge share one list layout; the adapter is
            // attached before setData hands it the option list.
            case SingleChoice:
            case MultipleChoice:
            case Judge:
                convertView = layoutInflater.inflate(R.layout.example_choose_item, null);
                TextView tTitle = convertView.findViewById(R.id.title_txt);
                LinearLayout linearLayout = convertView.findViewById(R.id.list_linear);
                NoScrollListView listView = convertView.findViewById(R.id.listview);
                tTitle.setText(getTitleWithScore(question));
                ExampleChoiceAdapter exampleAdapter = new ExampleChoiceAdapter(question);
                listView.setAdapter(exampleAdapter);
                exampleAdapter.setData(question.getOption_list());
                break;
            case Dropdown:
                convertView = layoutInflater.inflate(R.layout.example_dropdown_item, null);
                TextView title2 = convertView.findViewById(R.id.title_txt);
                TextView contentTxt = convertView.findViewById(R.id.content_txt);
                TextView correctTxt = convertView.findViewById(R.id.correct_txt);
                ImageView arrowImg = convertView.findViewById(R.id.arrow_img);
                LinearLayout rectLinear = convertView.findViewById(R.id.rect_linear);
                // The first option whose is_correct flag equals 1 is shown as the selected value,
                // with the correct tag visible. If no option has the flag, the placeholder text
                // shows and the tag is hidden.
                String correctAnswer = null;
                for (ImportProjectBean.Option option : question.getOption_list()) {
                    if (option.getCustom_attr().getIs_correct() == 1) {
                        correctAnswer = option.getTitle();
                        break;
                    }
                }
                title2.setText(getTitleWithScore(question));
                if (correctAnswer != null) {
                    correctTxt.setVisibility(View.VISIBLE);
                    contentTxt.setText(correctAnswer);
                } else {
                    correctTxt.setVisibility(View.GONE);
                    contentTxt.setText(context.getString(R.string.example_please_choose));
                }
                // Widths are read in a posted runnable, after layout, because getWidth returns 0
                // before the views have been measured.
                contentTxt.post(() -> {
                    int imageWidth = arrowImg.getWidth();
                    int correctWidth;
                    if (correctTxt.getVisibility() == View.GONE) {
                        correctWidth = 0;
                    } else {
                        correctWidth = correctTxt.getPaddingLeft() + correctTxt.getPaddingRight() + (int) correctTxt.getPaint().measureText(correctTxt.getText().toString());
                    }
                    // Inner width of rect_linear minus the arrow. For example, width 300 with
                    // padding 10 on each side and an arrow of 20 gives rectWidth 260; a tag
                    // measuring 60 then leaves remainderWidth 200.
                    int rectWidth = rectLinear.getWidth() - rectLinear.getPaddingLeft() - rectLinear.getPaddingRight() - imageWidth;
                    int remainderWidth = rectWidth - correctWidth;
                    int contentWidth = (int) contentTxt.getPaint().measureText(contentTxt.getText().toString());
                    // Content that fits (say 120 of 200) leaves the spare space to the tag, set to
                    // 260 - 120 = 140, or to the content itself when there is no tag. Wider
                    // content (say 250) is clamped to remainderWidth 200, so the tag and arrow
                    // keep their space.
                    if (remainderWidth >= contentWidth) {
                        if (correctWidth == 0) {
                            ViewGroup.LayoutParams lp = contentTxt.getLayoutParams();
                            lp.width = remainderWidth;
                            contentTxt.setLayoutParams(lp);
                        } else {
                            ViewGroup.LayoutParams lp = correctTxt.getLayoutParams();
                            lp.width = rectWidth - contentWidth;
                            correctTxt.setLayoutParams(lp);
                        }
                    } else {
                        ViewGroup.LayoutParams lp = contentTxt.getLayoutParams();
                        lp.width = remainderWidth;
                        contentTxt.setLayoutParams(lp);
                    }
                });
                break;
            case Filling:
                convertView = layoutInflater.inflate(R.layout.example_filling_item, null);
                TextView title1 = convertView.findViewById(R.id.title_txt);
                EditText contentEdit = convertView.findViewById(R.id.content_edit);
                // Disabled, so the preview field cannot be edited.
                contentEdit.setEnabled(false);
                String content = null;
                // Only the first option's correct answer is used; a null or empty option list, or
                // a null answer, leaves the field empty.
                if (question.getOption_list() != null && question.getOption_list().size() > 0) {
                    content = question.getOption_list().get(0).getCustom_attr().getCorrect_answer();
                }
                title1.setText(getTitleWithScore(question));
                if (content != null) {
                    // The shown text is the example_correct_answer2 string followed by the answer.
                    contentEdit.setText(context.getString(R.string.example_correct_answer2) + content);
                }
                break;
            case MultipleFilling:
                convertView = layoutInflater.inflate(R.layout.example_multiple_filling_item, null);
                TextView title3 = convertView.findViewById(R.id.title_txt);
                LinearLayout rectLinear2 = convertView.findViewById(R.id.rect_linear);
                title3.setText(getTitleWithScore(question));
                // Adds one row per option to rect_linear.
                initFillingList(rectLinear2, question);
                break;
            case HorizontalFilling:
                convertView = layoutInflater.inflate(R.layout.example_horz_filling_item, null);
                TextView title4 = convertView.findViewById(R.id.title_txt);
                TextView horzBlankTxt = convertView.findViewById(R.id.horz_txt);
                title4.setText(getTitleWithScore(question));
                // Underscore runs in the horizontal blank content are shown filled with answers
                // and scores.
                SpannableString s = previewHorzContent(question);
                horzBlankTxt.setText(s);
                break;
            default:
                break;
        }
        return convertView;
    }

    /** 标题加分数 */
    private SpannableStringBuilder getTitleWithScore(ImportProjectBean.Question question) {
        // The score comes from the question's total_score; only a positive score adds a suffix.
        float score = question.getCustom_attr().getTotal_score();
        SpannableStringBuilder s = new SpannableStringBuilder(question.getTitle());
        if (score > 0) {
            // The suffix is (score分), with the number formatted by
            // QuestionStructUtil.convertScore. It is shown grey at 14dp, centre-aligned, and
            // appended directly after the title.
            SpannableStringBuilder sScore = new SpannableStringBuilder("(" + QuestionStructUtil.convertScore(score) + "分)");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextGrey));
            sScore.setSpan(colorSpan, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14,true);
            sScore.setSpan(sizeSpan, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
            sScore.setSpan(span, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s.append(sScore);
        }
        return s;
    }

    /** 生成横向填空预览文本 */
    private SpannableString previewHorzContent(ImportProjectBean.Question question) {
        // Rebuilds this text with each blank replaced by its answer and optional score. The start
        // and end offsets of each answer and score are recorded so spans can be applied to the
        // finished string.
        String text = question.getCustom_attr().getHorz_blank_content();
        List<ImportProjectBean.Option> blankList = question.getOption_list();
        // Any run of underscores, whatever its length, becomes exactly three, so split can use one
        // fixed separator. For example, "Name__ age____" becomes "Name___ age___".
        Pattern pattern = Pattern.compile("_+", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "___");
        }
        matcher.appendTail(sb);
        // String.split drops trailing empty pieces, so "Name___ age___" splits into ["Name", "
        // age"], and each piece is followed by a blank in the loop. A blank at the very start
        // leaves an empty first piece.
        String[] split = sb.toString().split("___");
        StringBuilder builder = new StringBuilder();
        // startIndex always equals the builder's current length, so each recorded pair is an
        // end-exclusive range in the final string.
        int startIndex = 0;
        List<Tuple<Integer, Integer>> scoreIndexList = new ArrayList<>();
        List<Tuple<Integer, Integer>> answerIndexList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if (s != null) {
                builder.append(s);
                startIndex += s.length();
            }
            // Piece i is followed by the answer of option i while options remain; pieces beyond
            // the option list get no blank.
            if (i < blankList.size()) {
                String option = blankList.get(i).getCustom_attr().getCorrect_answer();
                // An empty answer becomes fourteen spaces, so the underlined slot still has width.
                // With pieces ["Name", " age"] and answer "Tom", the answer range is 4 to 7.
                if (TextUtils.isEmpty(option)) {
                    option = "              ";
                }
                Tuple<Integer, Integer> answerTuple = new Tuple<>(startIndex, startIndex + option.length());
                answerIndexList.add(answerTuple);
                builder.append(option);
                startIndex += option.length();
                float score = blankList.get(i).getCustom_attr().getScore();
                // Any non-zero score is appended after the answer behind three spaces, and its own
                // range is recorded.
                if (score != 0) {
                    String scoreStr = "   (" + QuestionStructUtil.convertScore(score) + "分)";
                    Tuple<Integer, Integer> scoreTuple = new Tuple<>(startIndex, startIndex + scoreStr.length());
                    scoreIndexList.add(scoreTuple);
                    builder.append(scoreStr);
                    startIndex += scoreStr.length();
                }
            }
        }
        SpannableString spannableString = new SpannableString(builder.toString());
        // 分数
        for (Tuple<Integer, Integer> tuple : scoreIndexList) {
            LogUtil.e("scoreIndex", tuple.t + "   " + tuple.v);
            // Score ranges are grey, at 14dp, and underlined in the dark colour via
            // ColoredUnderlineSpan.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextGrey));
            spannableString.setSpan(colorSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ColoredUnderlineSpan coloredUnderlineSpan = new ColoredUnderlineSpan(context.getResources().getColor(R.color.colorTextDark));
            spannableString.setSpan(coloredUnderlineSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14,true);
            spannableString.setSpan(sizeSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 答案
        for (Tuple<Integer, Integer> tuple : answerIndexList) {
            LogUtil.e("answerIndex", tuple.t + "   " + tuple.v);
            // Answer ranges use the dark colour and the same underline at 16dp, which is larger
            // than the scores.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextDark));
            spannableString.setSpan(colorSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ColoredUnderlineSpan coloredUnderlineSpan = new ColoredUnderlineSpan(context.getResources().getColor(R.color.colorTextDark));
            spannableString.setSpan(coloredUnderlineSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16,true);
            spannableString.setSpan(sizeSpan, tuple.t, tuple.v, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /** 分数加在选项 */
    private SpannableStringBuilder getOptionTitleWithScore(ImportProjectBean.Option question) {
        // Same suffix rules as getTitleWithScore, but read from the option's own score; only
        // positive scores are shown.
        float score = question.getCustom_attr().getScore();
        SpannableStringBuilder s = new SpannableStringBuilder(question.getTitle());
        if (score > 0) {
            SpannableStringBuilder sScore = new SpannableStringBuilder("(" + QuestionStructUtil.convertScore(score) + "分)");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextGrey));
            sScore.setSpan(colorSpan, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14,true);
            sScore.setSpan(sizeSpan, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
            sScore.setSpan(span, 0, sScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s.append(sScore);
        }
        return s;
    }

    /** 生成多项填空预览 */
    private void initFillingList(LinearLayout linearLayout, ImportProjectBean.Question parent) {
        // Clearing first means repeated calls replace the rows instead of adding to them.
        linearLayout.removeAllViews();
        // The context and inflater come from the container rather than from the fields.
        Context context = linearLayout.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<ImportProjectBean.Option> optionList = parent.getOption_list();
        // A null option list leaves the container empty.
        if (optionList != null) {
            for (int i = 0; i < optionList.size(); i++) {
                View convertView = inflater.inflate(R.layout.example_import_multiple_filling_item, null);
                LinearLayout mainLinear = convertView.findViewById(R.id.content_linear);
                TextView answerTitleTxt = convertView.findViewById(R.id.title_txt);
                EditText answerEdt = convertView.findViewById(R.id.content_edt);
                answerEdt.setEnabled(false);
                ImportProjectBean.Option option = optionList.get(i);
                // The row title is the option title plus its score suffix.
                answerTitleTxt.setText(getOptionTitleWithScore(option));
                // The answer line is filled only when the option has a non-null correct answer.
                if (option.getCustom_attr().getCorrect_answer() != null) {
                    answerEdt.setText(context.getString(R.string.example_correct_answer2) + option.getCustom_attr().getCorrect_answer());
                }
                linearLayout.addView(convertView);
            }
        }
    }


}
