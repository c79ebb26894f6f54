/*
 * Shows which label set a scale question uses and lets the user change it from a picker. The
 * choices are eight tags that ScaleTagFactory makes for codes 2 through 8 and then code 1. The
 * constructor shows the name of the tag whose code equals the given select value. Tapping the row
 * builds a new picker and preselects the current code. A non-null pick updates the label, the
 * stored code and the listener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScaleTag;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.ScaleTagFactory;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;

import java.util.ArrayList;

public class ScaleTagSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;
    private CommonPickerDialog<ScaleTag> chooseLimitPickerDialog;
    private ArrayList<ScaleTag> limitData;
    /**
     * Holds the code of the current tag, not its list position. It is matched against getScale_tag
     * to find the wheel index each time the picker opens.
     */
    int select;
    QuestionSetLayoutLimitListener questionSetLayoutLimitListener;

    public ScaleTagSetItem(Context context, boolean showTip,int select,QuestionSetLayoutLimitListener questionSetLayoutLimitListener) {
        super(context,showTip);
        mTitle_txt.setText(context.getString(R.string.scale_tag));
        this.select = select;
        this.questionSetLayoutLimitListener = questionSetLayoutLimitListener;
        ArrayList<ScaleTag> scaleTags = new ArrayList<>();
        scaleTags.add(ScaleTagFactory.createTag(2));
        scaleTags.add(ScaleTagFactory.createTag(3));
        scaleTags.add(ScaleTagFactory.createTag(4));
        scaleTags.add(ScaleTagFactory.createTag(5));
        scaleTags.add(ScaleTagFactory.createTag(6));
        scaleTags.add(ScaleTagFactory.createTag(7));
        scaleTags.add(ScaleTagFactory.createTag(8));
        // Code 1 is added last, so list positions do not follow the codes: code 2 sits at index 0
        // and code 1 at index 7.
        scaleTags.add(ScaleTagFactory.createTag(1));
        limitData = scaleTags;
        // A code not in the list leaves index 0. The row then shows the tag for code 2 while the
        // field keeps the original code.
        int selected = 0;
        for (int i = 0; i < limitData.size(); i++) {
            ScaleTag scaleTag = limitData.get(i);
            if (scaleTag.getScale_tag() == select) {
                selected = i;
                break;
            }
        }
        mContent_txt.setText(limitData.get(selected).getName());
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(view -> {
            chooseLimitPickerDialog = new CommonPickerDialog<>(context);
            chooseLimitPickerDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            chooseLimitPickerDialog.setOnSelectListener(new CommonPickerDialog.onSelectListener<ScaleTag>() {
                @Override
                public void onSelect(ScaleTag scaleTag) {
                    if (null != scaleTag) {
                        mContent_txt.setText(scaleTag.getName());
                        // Saving the picked code lets the next opening of the picker start on it.
                        ScaleTagSetItem.this.select = scaleTag.getScale_tag();
                        if (null != questionSetLayoutLimitListener) {
                            questionSetLayoutLimitListener.onLimitSelect(scaleTag);
                        }
                    }
                }
            });
            chooseLimitPickerDialog.initWheel(limitData);
            // Uses the field select, which reflects any earlier pick, with the same index 0
            // fallback as the constructor.
            int selected = 0;
            for (int i = 0; i < limitData.size(); i++) {
                ScaleTag scaleTag = limitData.get(i);
                if (scaleTag.getScale_tag() == select) {
                    selected = i;
                    break;
                }
            }
            chooseLimitPickerDialog.setCurrent(selected);
            if (chooseLimitPickerDialog != null) {
                chooseLimitPickerDialog.show();
            }
        });
    }


    @Override
    public QSetType getQSetType() {
        return QSetType.ScaleTag;
    }

    public interface QuestionSetLayoutLimitListener {
        void onLimitSelect(ScaleTag scaleTag);
    }
}
