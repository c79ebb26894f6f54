/*
 * Provides the editor screen for a matrix choice question, with one list of matrix rows and one of
 * answer columns, and writes each edit straight into the shared `question` object. `onCreate`
 * binds views, wraps the question's column and row lists in `DataViewPair` objects, reads the
 * stored min/max answer counts, and builds the setting items. It then fills both lists through
 * `addChoice`. The listeners keep the model in step with the screen: the add buttons, the per-row
 * text watchers, the delete dialog, and the must-answer and multi-select callbacks.
 * `checkContentValid` checks that rows and columns are present and non-empty before handing over
 * to the base class.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.BaseQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MultiSelectSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatrixChoiceQuestionActivity extends BaseQuestionEditActivity {

    /**
     * Tag stored on each inflated option view: `addChoice` uses OTHER for options whose `is_open`
     * flag is set and NORMAL for all others.
     */
    public static final int CHOICE_TYPE_NORMAL = 1;
    public static final int CHOICE_TYPE_OTHER = 2;
    private EditText mTitle_edt;
    private LinearLayout mChoice_linear;
    private TextView mAdd_txt;
    private DataViewPair choiceVData;
    private DataViewPair rowVData;
    private TextView row_add_txt;
    private LinearLayout row_linear;
    private ScrollView mScrollView;
    private MultiSelectSetItem multiSelectSetItem;
    /**
     * Each holds either a count as text or the "不限" marker; `initSetting` and `multiCheckListener`
     * pass them to `setSelectSize`, and the min/max callbacks replace them.
     */
    private String minSelect, maxSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_question_matrix_choice);
        bindViews();
        // Both pairs wrap the question's own lists rather than copies, so adding or deleting
        // through a pair changes the question directly.
        choiceVData = new DataViewPair(mChoice_linear, question.getOption_list(), getString(R.string.question_choice_hint));
        rowVData = new DataViewPair(row_linear, question.getMatrixrow_list(), getString(R.string.question_row_hint));
        // Each "不限" is replaced only when a count is set, so a null count stays "不限".
        minSelect = "不限";
        // These values are read before `initSetting` runs, because the multi-select item is sized
        // with them there.
        if (question.getCustom_attr_data().getMin_answer_num() != null) {
            minSelect = question.getCustom_attr_data().getMin_answer_num() + "";
        }
        maxSelect = "不限";
        if (question.getCustom_attr_data().getMax_answer_num() != null) {
            maxSelect = question.getCustom_attr_data().getMax_answer_num() + "";
        }
        ArrayList<QSetType> setTypes = new ArrayList<QSetType>(Arrays.asList(QSetType.MustAnswer, QSetType.MultiSelect));
        initSetting(setTypes);
        // `setText` fires the title watcher from `bindViews`, which would store the tag-stripped
        // text as the title; putting `originalTitle` back keeps the stored markup until the user
        // actually edits.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // Focus and caret go to the title only for a new question, and only when the settings
        // layout is not showing a tip.
        if (isCreateNew && !(mQuestion_set != null && mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
        initChoices();
        setTitle(getString(R.string.matrix_choice));
        setListener();
    }

    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mChoice_linear = (LinearLayout) findViewById(R.id.choice_linear);
        mAdd_txt = (TextView) findViewById(R.id.add_txt);
        row_linear = (LinearLayout) findViewById(R.id.row_linear);
        row_add_txt = (TextView) findViewById(R.id.row_add_txt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Every change to the title field is written to the question at once, so the model needs
        // no separate save step.
        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setTitle(s.toString());
            }
        });
    }

    /**
     * Items are added in list order, and only the last one hides its divider line. For example,
     * [MustAnswer, MultiSelect] shows the MustAnswer line and hides the MultiSelect line; a null
     * list adds nothing.
     */
    public void initSetting(List<QSetType> setTypes) {
        if (setTypes == null) {
            return;
        }
        for (int i = 0; i < setTypes.size(); i++) {
            QSetType setType = setTypes.get(i);
            BaseQuestionSetItem item = null;
            switch (setType) {
                case MustAnswer:
                    item = new MustAnswerSetItem(this, mustCheckListener);
                    ((MustAnswerSetItem) item).setOpened(mustChecked);
                    break;
                case MultiSelect:
                    item = new MultiSelectSetItem(this, multiCheckListener);
                    item.setRandomGroup(isRandomGroup());
                    multiSelectSetItem = (MultiSelectSetItem) item;
                    // The multi-select item starts closed for a matrix single-choice question.
                    // Otherwise it opens and is sized by the current column count together with
                    // the min/max strings read in `onCreate`.
                    if (question.getQuestion_type() == QuestionType.TYPE_MATRIX_SINGLE_CHOICE) {
                        multiSelectSetItem.setOpen(false);
                    } else {
                        multiSelectSetItem.setOpen(true);
                        multiSelectSetItem.setSelectSize(question.getOption_list().size(), minSelect, maxSelect);
                    }
                    break;
                default:
                    break;
            }
            if (item != null) {
                if (i == setTypes.size() - 1) {
                    item.showLine(false);
                } else {
                    item.showLine(true);
                }
                mQuestion_set.addSettingItem(item);
            }
        }
    }

    /**
     * Must-answer on clears `allow_null` to null, and must-answer off sets it to "on";
     * `mustChecked` keeps the switch state for later use.
     */
    private QuestionSetLayout.MustCheckListener mustCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean checked) {
            mustChecked = checked;
            if (checked) {
                question.getCustom_attr_data().setAllow_null(null);
            } else {
                question.getCustom_attr_data().setAllow_null("on");
            }
        }
    };

    private QuestionSetLayout.MustCheckListener multipleCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean checked) {
            if (checked) {
                question.setQuestion_type(5);
            } else {
                question.setQuestion_type(4);
            }
        }
    };

    private void setListener() {
        mAdd_txt.setOnClickListener(onClickListener);
        row_add_txt.setOnClickListener(onClickListener);
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }

    /**
     * Both add buttons append an empty, non-open option, one to the columns and one to the rows,
     * and create its edit view in the matching container.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.add_txt:
                    addNormalOption(choiceVData, "", false);
                    break;
                case R.id.row_add_txt:
                    addNormalOption(rowVData, "", false);
                    break;
            }
        }
    };


    /**
     * Only open options get an empty `checkmethod` on their custom attributes. The option is
     * appended to the list and the same object is returned, so the view built for it edits that
     * list entry.
     */
    private ProjectResponseData.Option_list addNormalOptionStruct(List<ProjectResponseData.Option_list> optionLists, String title, boolean isOpen) {
        ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
        option_list.setTitle(title);
        option_list.setIs_open(isOpen);
        ProjectResponseData.Custom_attr custom_attr = new ProjectResponseData.Custom_attr();
        if (isOpen) {
            custom_attr.setCheckmethod("");
        }
        option_list.setCustom_attr(custom_attr);
        optionLists.add(option_list);
        return option_list;
    }

    private void addNormalOption(DataViewPair vData, String title, boolean isOpened) {
        ProjectResponseData.Option_list option_list = addNormalOptionStruct(vData.data, title, isOpened);
        addChoice(vData, option_list);
    }

    /**
     * Each container is cleared before it is refilled so repeated calls do not duplicate views; a
     * null list leaves its container empty.
     */
    private void initChoices() {
        row_linear.removeAllViews();
        if (question.getMatrixrow_list() != null) {
            for (ProjectResponseData.Option_list option_list : question.getMatrixrow_list()) {
                addChoice(rowVData, option_list);
            }
        }
        mChoice_linear.removeAllViews();
        if (question.getOption_list() != null) {
            for (ProjectResponseData.Option_list option_list : question.getOption_list()) {
                addChoice(choiceVData, option_list);
            }
        }
    }

    /**
     * Pairs a view container with the list it mirrors plus the hint for new rows. `addChoice`
     * appends to both together and the delete dialog removes from both, which keeps them in the
     * same order.
     */
    class DataViewPair {
        public final ViewGroup container;
        public final List<ProjectResponseData.Option_list> data;
        public final String hint;

        public DataViewPair(ViewGroup container, List<ProjectResponseData.Option_list> data, String hint) {
            this.container = container;
            this.data = data;
            this.hint = hint;
        }
    }

    /**
     * Inflates one option row, binds its text to the given option object by reference rather than
     * by index, and wires the delete and tap-to-edit actions.
     */
    private void addChoice(final DataViewPair vData, final ProjectResponseData.Option_list option_list) {
        final int choiceType;
        if (option_list.getIs_open()) {
            choiceType = CHOICE_TYPE_OTHER;
        } else {
            choiceType = CHOICE_TYPE_NORMAL;
        }
        // The view is inflated with a null parent and attached to the pair's container further
        // down, after the listeners are set.
        final LinearLayout singleChoiceView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choice_edit_layout, null);
        singleChoiceView.setTag(choiceType);
        final EditText mChoice_edt = (EditText) singleChoiceView.findViewById(R.id.choice_edt);
        ImageView choose_pic_img = (ImageView) singleChoiceView.findViewById(R.id.choose_pic_img);
        final ImageView remove_img = (ImageView) singleChoiceView.findViewById(R.id.remove_img);
        final RelativeLayout pic_rel = (RelativeLayout) singleChoiceView.findViewById(R.id.pic_rel);
        final ImageView picImg = (ImageView) singleChoiceView.findViewById(R.id.pic_img);
        FrameLayout editFrame = (FrameLayout) singleChoiceView.findViewById(R.id.edit_frame);
        ImageView clearImg = singleChoiceView.findViewById(R.id.clear_img);
        InputUtil.addTextLengthLimit(this, mChoice_edt, 10000);
        // The text is set before the watcher below is attached, so the option keeps its stored
        // title, markup included, until the user types.
        mChoice_edt.setText(CommonUtils.delHTMLTag(option_list.getTitle()));
        mChoice_edt.setHint(vData.hint);
        choose_pic_img.setVisibility(View.GONE);
        mChoice_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                option_list.setTitle(s.toString());
            }
        });
        // For open options the hint appears only while the field is empty, and a bordered drawable
        // is drawn at the field's right edge.
        if (choiceType == CHOICE_TYPE_OTHER) {
            if (TextUtils.isEmpty(mChoice_edt.getText().toString())) {
                mChoice_edt.setHint(vData.hint);
            } else {
                mChoice_edt.setHint(null);
            }
            mChoice_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mChoice_edt.setHint(vData.hint);
                    } else {
                        mChoice_edt.setHint(null);
                    }
                }
            });
            choose_pic_img.setVisibility(View.GONE);
            mChoice_edt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xml_view_white_with_border), null);
        }
        vData.container.addView(singleChoiceView);
        // Deleting needs confirmation. Cancel only reports the click, while OK removes the option
        // object from the data list and the row from its container.
        remove_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IosAlertDialog mIosAlertDialog = new IosAlertDialog(MatrixChoiceQuestionActivity.this).builder().setTitle(getResources().getString(R.string.choice_delete));
                mIosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
                mIosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        vData.data.remove(option_list);
                        vData.container.removeView(singleChoiceView);
                    }
                });
                mIosAlertDialog.show();
            }
        });

        // Tapping anywhere in the edit frame focuses the field, moves the caret to the end and
        // asks the input method to show the keyboard.
        editFrame.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            mChoice_edt.requestFocus();
            mChoice_edt.setSelection(mChoice_edt.getText().toString().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mChoice_edt, 0);
        });
    }

    /**
     * Turning multi-select on sets question type 5, re-sizes the item with the column count and
     * scrolls to the bottom. Turning it off sets type 4 and clears both stored answer counts.
     */
    private MultiSelectSetItem.MultiCheckListener multiCheckListener = new MultiSelectSetItem.MultiCheckListener() {
        @Override
        public void onMulitiCheck(boolean checked) {
            multiChecked = checked;
            if (checked) {
                question.setQuestion_type(5);
                if (multiSelectSetItem != null) {
                    multiSelectSetItem.setSelectSize(question.getOption_list().size(), minSelect, maxSelect);
                }
                // The scroll is posted so that it runs after layout has taken in the newly shown
                // select controls.
                mScrollView.post(new Runnable() {
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                question.getCustom_attr_data().setMin_answer_num(null);
                question.getCustom_attr_data().setMax_answer_num(null);
                question.setQuestion_type(4);
            }
        }

        @Override
        public void onMinSelect(String minSelect) {
            // The parameter shadows the field, so the field is assigned through the qualified
            // `this`. The "不限" value is stored as a null minimum, and any other string is stored
            // as given.
            MatrixChoiceQuestionActivity.this.minSelect = minSelect;
            if (MatrixChoiceQuestionActivity.this.minSelect.equals("不限")) {
                question.getCustom_attr_data().setMin_answer_num(null);
            } else {
                question.getCustom_attr_data().setMin_answer_num(minSelect);
            }
        }

        @Override
        public void onMaxSelect(String maxSelect) {
            // The same rule applies as for the minimum: "不限" clears `max_answer_num`, and any
            // other value is stored unchanged.
            MatrixChoiceQuestionActivity.this.maxSelect = maxSelect;
            if (MatrixChoiceQuestionActivity.this.maxSelect.equals("不限")) {
                question.getCustom_attr_data().setMax_answer_num(null);
            } else {
                question.getCustom_attr_data().setMax_answer_num(maxSelect);
            }
        }
    };

    /**
     * Rows are checked before columns, and the first failure returns false with its message. A
     * missing or empty list and a title that is empty after `CommonUtils.delImgTag` each count as
     * failures.
     */
    @Override
    protected Tuple<Boolean, String> checkContentValid() {
        List<ProjectResponseData.Option_list> rows = question.getMatrixrow_list();
        Boolean valid = false;
        if (rows == null || question.getMatrixrow_list().size() <= 0) {
            return new Tuple<>(valid, getString(R.string.matrix_row_null));
        } else {
            for (ProjectResponseData.Option_list row : question.getMatrixrow_list()) {
                if (TextUtils.isEmpty(CommonUtils.delImgTag(row.getTitle()))) {
                    return new Tuple<>(valid, getString(R.string.matrix_row_empty));
                }
            }
        }

        List<ProjectResponseData.Option_list> column = question.getOption_list();
        if (column == null || question.getOption_list().size() <= 0) {
            return new Tuple<>(valid, getString(R.string.matrix_column_null));
        } else {
            for (ProjectResponseData.Option_list column_item : question.getOption_list()) {
                if (TextUtils.isEmpty(CommonUtils.delImgTag(column_item.getTitle()))) {
                    return new Tuple<>(valid, getString(R.string.err_tip_option));
                }
            }
        }

        // Only when rows and columns both pass do the base class's own checks decide the result.
        return super.checkContentValid();
    }


}
