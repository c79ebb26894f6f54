/*
 * Shows the formatting examples for importing questions from text, in two modes: plain survey
 * (common) and scored quiz (test). The two tab views switch modes by flipping showScore and
 * rebuilding tagTitles, exampleTagBeans and currentImportType from commonTypes or testTypes. The
 * same type list appears both as a sliding tab strip and as a 4-column grid; the arrow button
 * swaps between them. Each view re-syncs its selection from currentImportType when shown.
 * changeExampleShow reads showScore and currentImportType, builds Tuple entries, asks
 * ExampleViewCreator for a view, and puts it into example_linear.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ExampleTagBean;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ExampleTagAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.ExampleViewCreator;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.WenjuanSlidingTabLayoutV2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExampleAndHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Question types offered for import. cnName is matched against the tab titles, and enName is
     * shared by several constants: SingleChoice, Dropdown and Judge all carry the same key. For
     * every constant the computed cnName equals tag, including the two whose label is trimmed with
     * replace.
     */
    public enum ImportType {
        SingleChoice("单选题", "QUESTION_TYPE_SINGLE", "单选题"),
        MultipleChoice("多选题", "QUESTION_TYPE_MULTIPLE", "多选题"),
        Dropdown("下拉题", "QUESTION_TYPE_SINGLE", "下拉题"),
        Filling("填空题", "QUESTION_TYPE_BLANK", "填空题"),
        MultipleFilling("多项填空题".replace("题", ""), "QUESTION_TYPE_MULTIPLE_BLANK", "多项填空"),
        HorizontalFilling("横向填空题".replace("题", ""), "QUESTION_TYPE_MULTIPLE_BLANK", "横向填空"),
        Remark("备注说明", "QUESTION_TYPE_DESC", "备注说明"),
        Judge("判断题", "QUESTION_TYPE_SINGLE", "判断题");

        private ImportType(String cnName, String enName, String tag) {
            this.cnName = cnName;
            this.enName = enName;
            this.tag = tag;
        }

        public final String cnName;
        public final String enName;
        private final String tag;

        /**
         * Builds a new map on each call, keyed by tag. The eight tags are distinct, so every
         * constant gets its own entry and none is overwritten.
         */
        public static HashMap<String, ImportType> toMap() {
            HashMap<String, ImportType> map = new HashMap<>();
            for (ImportType importType : ImportType.values()) {
                map.put(importType.tag, importType);
            }
            return map;
        }
    }

    /**
     * Header views of the two mode tabs; onClick recolours their text and underline to mark the
     * active mode.
     */
    private WenjuanSlidingTabLayoutV2 mTab_layout;
    private ConstraintLayout mCommon_tab;
    private ConstraintLayout mTest_tab;
    private TextView mCommon_text;
    private View mCommon_line;
    private TextView mTest_text;
    private View mTest_line;

    /**
     * Display labels (cnName) of the current mode's types, in list order. A sliding-tab position
     * is an index into this array, and it is replaced whenever the mode changes.
     */
    private String[] tagTitles;
    private RecyclerView tagList;
    private ImageView arrow_img;
    private ExampleTagAdapter exampleTagAdapter;
    /**
     * Models for the grid. Each mode switch assigns a new list, so the adapter is always handed
     * the list again through setData.
     */
    private List<ExampleTagBean> exampleTagBeans = new ArrayList<>();
    private LinearLayout example_linear;
    private ExampleViewCreator exampleViewCreater;
    private ScrollView scrollView;

    /**
     * false means common mode and true means test (scored) mode. It picks the type list, the
     * example content and the format-description message.
     */
    private boolean showScore = false;
    /**
     * Type whose example is shown; both the sliding strip and the grid read and write it, so it is
     * the single source of selection.
     */
    private ImportType currentImportType = ImportType.SingleChoice;

    /**
     * Order here is the tab and grid order, and the first entry becomes selected on every switch
     * into common mode. Remark appears only here and Judge only in testTypes.
     */
    private final List<ImportType> commonTypes = new ArrayList<>(Arrays.asList(
            ImportType.SingleChoice,
            ImportType.MultipleChoice,
            ImportType.Dropdown,
            ImportType.Filling,
            ImportType.MultipleFilling,
            ImportType.HorizontalFilling,
            ImportType.Remark));
    private final List<ImportType> testTypes = new ArrayList<>(Arrays.asList(
            ImportType.SingleChoice,
            ImportType.MultipleChoice,
            ImportType.Judge,
            ImportType.Dropdown,
            ImportType.Filling,
            ImportType.MultipleFilling,
            ImportType.HorizontalFilling));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time the screen is created, before any layout is set.
        MobclickAgent.onEvent(this, "import_help_view");
        addContentLayout(R.layout.activity_help_and_example);

        setWhiteTheme();
        showBackBtn();
        showRightBtn(getString(R.string.format_description), getResources().getColor(R.color.colorTextDark61));
        setTitle(getString(R.string.example_and_help));

        // Must exist before any example is rendered, since changeExampleShow uses it on the first
        // tab click below.
        exampleViewCreater = new ExampleViewCreator(this);

        bindViews();
        setupViews();

        // Opens in test mode when the "wj_data" extra is true. The tab handlers act only when
        // showScore differs from the target mode, so it is first set to the opposite value, or the
        // click would do nothing.
        if (getIntent().getBooleanExtra("wj_data", false)) {
            showScore = false;   // 先设为相反值，点击时才会切换到对应的页签
            // performClick runs the onClick listener synchronously, so bindViews and setupViews
            // must already have registered it.
            mTest_tab.performClick();
        } else {
            showScore = true;
            mCommon_tab.performClick();
        }
        // Renders the example for the type the tab click just selected, a second time after the
        // one inside onClick.
        changeExampleShow();
    }

    private void bindViews() {
        tagList = findViewById(R.id.list);
        mCommon_tab = findViewById(R.id.common_tab);
        mCommon_text = findViewById(R.id.common_text);
        mCommon_line = findViewById(R.id.common_line);
        mTest_tab = findViewById(R.id.test_tab);
        mTest_text = findViewById(R.id.test_text);
        mTest_line = findViewById(R.id.test_line);
        mTab_layout = findViewById(R.id.tab_layout);
        arrow_img = findViewById(R.id.arrow_img);
        example_linear = findViewById(R.id.example_linear);
        scrollView = findViewById(R.id.scrollView);
    }

    private void setupViews() {
        mTab_layout.setBgId(R.drawable.xml_example_background_blue, R.drawable.xml_example_background_transparent);
        // A quarter of the display width after dividing by density. For example, width 1080 and
        // density 3 give 1080 / 3 / 4 = 90 per tab.
        mTab_layout.setTabWidth(CommonUtils.getDisplayWidth() / CommonUtils.getDensity() / 4.0F);
        mTab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Maps the tab position back to a type by comparing cnName against every enum
                // value. Labels are distinct, so at most one match re-renders. The grid selection
                // is not touched here; it is synced when the grid is opened.
                String title = tagTitles[position];
                for (ImportType importType : ImportType.values()) {
                    if (importType.cnName.equals(title)) {
                        currentImportType = importType;
                        changeExampleShow();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        tagList.setLayoutManager(gridLayoutManager);

        exampleTagAdapter = new ExampleTagAdapter();
        tagList.setAdapter(exampleTagAdapter);
        // Clears every other bean and selects the tapped one only when its type differs from the
        // shown one. Tapping the current type leaves its flag as is and skips re-rendering, but
        // the list is still pushed back to the adapter.
        exampleTagAdapter.setTagSelectListener(position -> {
            for (int i = 0; i < exampleTagBeans.size(); i++) {
                if (position != i) {
                    exampleTagBeans.get(i).setSelected(false);
                } else {
                    if (currentImportType != exampleTagBeans.get(i).getImportType()) {
                        // 仅在切换到不同类型时更新示例
                        exampleTagBeans.get(i).setSelected(true);
                        currentImportType = exampleTagBeans.get(i).getImportType();
                        changeExampleShow();
                    }
                }
            }
            exampleTagAdapter.setData(exampleTagBeans);
        });

        mCommon_tab.setOnClickListener(this);
        mTest_tab.setOnClickListener(this);
        arrow_img.setOnClickListener(this);
    }

    /**
     * Rebuilds titles and grid models from commonTypes and resets currentImportType to the first
     * entry, SingleChoice. It then points the strip at that index. It needs exampleTagAdapter and
     * mTab_layout set up, so it must run after setupViews.
     */
    private void initCommonData() {
        exampleTagBeans = new ArrayList<>();
        tagTitles = new String[commonTypes.size()];
        for (int i = 0; i < commonTypes.size(); i++) {
            ImportType importType = commonTypes.get(i);
            if (i == 0) {
                currentImportType = importType;
                exampleTagBeans.add(new ExampleTagBean(importType, true));
            } else {
                exampleTagBeans.add(new ExampleTagBean(importType, false));
            }
            tagTitles[i] = importType.cnName;
        }
        mTab_layout.setData(tagTitles);
        exampleTagAdapter.setData(exampleTagBeans);

        refreshSlidingTabSelectState();
    }

    /**
     * Same steps as initCommonData but over testTypes; the first entry, SingleChoice, becomes
     * current.
     */
    private void initTestData() {
        exampleTagBeans = new ArrayList<>();
        tagTitles = new String[testTypes.size()];
        for (int i = 0; i < testTypes.size(); i++) {
            ImportType importType = testTypes.get(i);
            if (i == 0) {
                currentImportType = importType;
                exampleTagBeans.add(new ExampleTagBean(importType, true));
            } else {
                exampleTagBeans.add(new ExampleTagBean(importType, false));
            }
            tagTitles[i] = importType.cnName;
        }
        mTab_layout.setData(tagTitles);
        exampleTagAdapter.setData(exampleTagBeans);

        refreshSlidingTabSelectState();
    }

    /**
     * Finds the position of currentImportType among tagTitles and falls back to 0 when it is null
     * or absent. For example, Judge in test mode gives index 2.
     */
    private void refreshSlidingTabSelectState() {
        int index = 0;
        for (int i = 0; i < tagTitles.length; i++) {
            // 多次切换及隐藏列表时需要保持选中状态，防止重置回到第一项，首先找到选中的下标
            if (currentImportType != null && currentImportType.cnName.equals(tagTitles[i])) {
                index = i;
                break;
            }
        }
        mTab_layout.setCurrentTab(index);
    }

    /**
     * Marks only the bean whose type equals currentImportType and clears all others. Nothing
     * changes when no type is set.
     */
    private void refreshTagGridSelectState() {
        if (currentImportType != null) {
            for (ExampleTagBean tagBean : exampleTagBeans) {
                if (tagBean.getImportType() == currentImportType) {
                    tagBean.setSelected(true);
                    continue;
                }
                tagBean.setSelected(false);
            }
            exampleTagAdapter.setData(exampleTagBeans);
        }
    }


    /**
     * Each case adds Tuple entries (example text, plus a hint or null) chosen by showScore. Judge
     * and Remark ignore showScore because each belongs to only one mode's list. Some cases pass an
     * extra footnote to the two-argument createExampleView.
     */
    private void changeExampleShow() {
        List mData = new ArrayList<>();
        View chose = null;
        // Switching on a null currentImportType would throw; every path here sets it from an enum
        // value before calling.
        switch (currentImportType) {
            case SingleChoice:
                // Test mode shows three ways to mark the correct answer, each with its own hint;
                // common mode shows one plain example without a hint.
                if (showScore) {
                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）[单选题]\n" +
                            "10万\n" + "20万（正确答案）\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将“（正确答案）”备注在正确选项后面"));

                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）[单选题]\n" +
                            "10万\n" + "20万\n" + "正确答案：B\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D..."));

                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）（B）[单选题]\n" +
                            "10万\n" + "20万\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D..."));

                } else {
                    mData.add(new Tuple("您最常创建什么类型的项目？[单选题]\n" +
                            "问卷调查\n" + "满意度调查\n" + "投票评选\n" + "报名登记表\n" + "考试测评", null));
                }
                chose = exampleViewCreater.createExampleView(mData);
                break;

            case MultipleChoice:
                if (showScore) {
                    mData.add(new Tuple("问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
                            "A.全部答对才得分（正确答案）\n" + "B.少选得部分分；错选得0分（正确答案）\n" +
                            "C.每个选项都有相应分值（正确答案）\n" + "答案解析：问卷网多选题支持三种计分方式",
                            "将“（正确答案）”备注在正确选项后面"));
                    mData.add(new Tuple("问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
                            "A.全部答对才得分\n" + "B.少选得部分分；错选得0分\n" +
                            "C.每个选项都有相应分值\n" + "正确答案：ABC\n" + "答案解析：问卷网多选题支持三种计分方式",
                            "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D..."));
                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）（ABC）[多选题]\n" +
                            "A.全部答对才得分\n" + "B.少选得部分分；错选得0分\n" +
                            "C.每个选项都有相应分值\n" + "答案解析：问卷网多选题支持三种计分方式",
                            "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D..."));

                } else {
                    mData.add(new Tuple("您使用过问卷网哪些应用？[多选题]\n" +
                            "抽奖\n" + "配额\n" + "投票墙\n" + "微信红包\n" + "微信签到\n" + "自定义域名\n" + "限定手机号答题", null));
                }
                chose = exampleViewCreater.createExampleView(mData);
                break;

            // Two answer-marking styles plus a footnote listing the accepted true/false words.
            case Judge:
                mData.add(new Tuple("问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
                        "正确答案：正确\n" + "答案解析：问卷网不限用户项目数量和答卷收集数量",
                        "将正确答案以“正确答案：答案”的形式，另起一行备注在题目后面"));
                mData.add(new Tuple("问卷网不限用户项目数量和答卷收集数量（10分）（对）[判断题]\n" +
                        "答案解析：问卷网不限用户项目数量和答卷收集数量",
                        "答案用括号括起来，放在题目的中间或者后面"));
                chose = exampleViewCreater.createExampleView(mData, "判断题可识别的“答案”格式包括：对/错、正确/错误、是/否、√/×。");
                break;

            case Dropdown:
                if (showScore) {
                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）[下拉题]\n" +
                            "10万\n" + "20万（正确答案）\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将“（正确答案）”备注在正确选项后面"));
                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）[下拉题]\n" +
                            "10万\n" + "20万\n" + "正确答案：B\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将正确答案以“正确答案：选项序号”的形式，另起一行备注在所有选项后面，所有选项默认序号以此为：A、B、C、D..."));
                    mData.add(new Tuple("问卷网模板库有多少免费模板？（10分）（B）[下拉题]\n" +
                            "10万\n" + "20万\n" + "答案解析：问卷网精选了20多万套模板供用户免费使用",
                            "将正确选项的序号用括号括起来，放在题目的中间或后面，所有选项默认序号依次为：A、B、C、D..."));

                } else {
                    mData.add(new Tuple("您最常创建什么类型的项目？[下拉题]\n" +
                            "问卷调查\n" + "满意度调查\n" + "投票评选\n" + "报名登记表\n" + "考试测评", null));
                }
                chose = exampleViewCreater.createExampleView(mData);
                break;

            // In test mode the footnote goes through the two-argument overload; common mode uses
            // the one-argument form.
            case Filling:
                if (showScore) {
                    mData.add(new Tuple("问卷网的logo包含了哪种动物形象？（10分）[填空题]\n" +
                            "正确答案：狗\n" + "答案解析：狗", null));
                    chose = exampleViewCreater.createExampleView(mData, "填空题的正确答案必须另起一行备注在题目后面");
                } else {
                    mData.add(new Tuple("请填写您的问题和建议？[填空题]", null));
                    chose = exampleViewCreater.createExampleView(mData);
                }
                break;

            // The two scored examples differ in where the points are written, which sets per-blank
            // versus all-or-nothing scoring.
            case MultipleFilling:
                if (showScore) {
                    mData.add(new Tuple("请回答下列问题[多项填空]\n" +
                            "（1）问卷网logo中包含了哪种动物形象？（10分）\n" + "正确答案：狗\n" + "（2）问卷网所属公司的名字是？（10分）\n" + "正确答案：示例公司\n" + "答案解析：问卷网吉祥物是狗；所属公司名字是示例公司",
                            "将分值备注在各个填空题干后面；这种格式对应的计分方式为：答对几空得几分。"));

                    mData.add(new Tuple("请回答下列问题（20分）[多项填空]\n" +
                            "（1）问卷网logo中包含了哪种动物形象？\n" + "正确答案：狗\n" + "（2）问卷网所属公司的名字是？\n" + "正确答案：示例公司\n" + "答案解析：问卷网吉祥物是狗；所属公司名字是示例公司",
                            "将分值备注在各个填空题干后面；这种格式对应的计分方式为：全部答对才得分。"));

                    chose = exampleViewCreater.createExampleView(mData, "多项填空的正确答案必须另起一行备注在各个填空题后面。");
                } else {
                    mData.add(new Tuple("请填写您的问题和建议？[多项填空]\n" +
                            "问题\n" + "建议", null));
                    chose = exampleViewCreater.createExampleView(mData, null);
                }
                break;

            case HorizontalFilling:
                if (showScore) {
                    mData.add(new Tuple("请填写下列诗句[横向填空]\n" +
                            "____,疑似地上霜，____，低头思故乡。\n" +
                            "填空1：（10分）\n" +
                            "正确答案：床前明月光\n" +
                            "填空2：（10分）\n" +
                            "正确答案：举头望明月\n" +
                            "答案解析：李白的《静夜思》", null));

                    chose = exampleViewCreater.createExampleView(mData,
                            "将分值和正确答案以\"填空序号：分值\"和\"正确答案：答案”的形式，分别另起一行备注" + "在所有填空题干后面，这种格式对于的计分方式为：答对几项得几分。");

                } else {
                    mData.add(new Tuple("请填写您的个人信息？[横向填空]\n" +
                            "姓名___年龄___岁\n" + "联系方式___", null));

                    chose = exampleViewCreater.createExampleView(mData);
                }
                break;

            case Remark:
                mData.add(new Tuple("请确认上述问题的答题，然后提交[备注说明]", null));

                chose = exampleViewCreater.createExampleView(mData);
                break;
        }
        // chose stays null only when no case matched, and then the previous example is left in
        // place instead of clearing the area.
        if (chose != null) {
            example_linear.removeAllViews();
            example_linear.addView(chose);
        }

        //让ScrollView自动滚到顶部
        scrollView.post(() -> scrollView.smoothScrollTo(0, 0));

    }

    /**
     * Mode tabs act only when switching to the other mode, so clicking the active tab does not
     * reset currentImportType to the first type. The arrow swaps the grid and the strip. Only the
     * visible one was updated while the other was hidden, so each refresh re-syncs selection from
     * currentImportType.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_tab) {
            // The common tab is acted on only from test mode; it highlights common, dims test,
            // then rebuilds the data and the example.
            if (showScore) {
                mCommon_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                mCommon_line.setBackgroundResource(R.color.colorPrimary);
                mTest_text.setTextColor(getResources().getColor(R.color.colorTextDark61));
                mTest_line.setBackgroundResource(R.color.transparent);

                showScore = false;
                initCommonData();
                changeExampleShow();
            }
        } else if (id == R.id.test_tab) {
            // The test tab is acted on only from common mode; the colours are mirrored before the
            // data is rebuilt.
            if (!showScore) {
                mCommon_text.setTextColor(getResources().getColor(R.color.colorTextDark61));
                mCommon_line.setBackgroundResource(R.color.transparent);
                mTest_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTest_line.setBackgroundResource(R.color.colorPrimary);

                showScore = true;
                initTestData();
                changeExampleShow();
            }
        } else if (id == R.id.arrow_img) {
            // The strip becomes INVISIBLE rather than GONE, so it keeps its space while the grid
            // is open.
            if (tagList.getVisibility() == View.GONE) {
                tagList.setVisibility(View.VISIBLE);
                mTab_layout.setVisibility(View.INVISIBLE);
                arrow_img.setImageResource(R.drawable.arrow_up);
                refreshTagGridSelectState();
            } else {
                // Closing the grid shows the strip again and moves it to the type picked in the
                // grid.
                tagList.setVisibility(View.GONE);
                mTab_layout.setVisibility(View.VISIBLE);
                arrow_img.setImageResource(R.drawable.arrow_down);
                refreshSlidingTabSelectState();
            }
        }
    }

    /**
     * Title-bar button opening a dialog with the format rules for the current mode: detail2 in
     * test mode and detail in common mode.
     */
    @Override
    protected void onTitleBarRightBtnClick(View view) {
        String message = showScore ? getString(R.string.example_format_description_detail2) :
                getString(R.string.example_format_description_detail);
        new IosAlertDialog(ExampleAndHelpActivity.this).builder()
                .setTitle(getString(R.string.example_format_description))
                .setMsg(message)
                .setMsgGravity(Gravity.LEFT)
                .setPositiveButton(getString(R.string.i_know), (v) -> {

                })
                .show();
        // The analytics event is sent after the dialog is shown, once per button press.
        MobclickAgent.onEvent(this, "import_help_format_click");
    }


}
