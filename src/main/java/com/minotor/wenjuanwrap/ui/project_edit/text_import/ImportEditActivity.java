/*
 * Lets the user edit questionnaire text and turn it into either a new project or questions added
 * to an existing project. The text may arrive prefilled through the Intent, or be replaced by text
 * the server extracts from an uploaded .docx file. onCreate reads the mode from the Intent once
 * and fixes an ImportStrategy, which supplies the button label, the example text, the parser and a
 * lazily built HTTP helper whose callback handles the server's reply. Parsing splits the editor
 * text into line blocks, one per question, and hands each block to ExampleParser. The resulting
 * ImportProjectBean is either serialized with Gson and posted, or passed to the preview screen.
 * Back navigation asks for confirmation unless the text is empty or equals one of the built-in
 * project examples.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ImportWordResponseData;
import com.minotor.wenjuanwrap.network.data.QueryImportProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportPostData;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.OcrMultipleMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.ExampleParser;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.IImportHttpHelper;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.ImportProjectHelper;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.OCRDate;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.QuestionImportProjectHelper;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.UriTofilePathUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 示例填写页
 */
public class ImportEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 创建项目
     */
    public static final int IMPORT_MODE_PROJECT = 201;
    /**
     * 导入题目
     */
    public static final int IMPORT_MODE_QUESTIONS = 202;
    /**
     * Intent extra key for the mode. Only IMPORT_MODE_QUESTIONS selects question import; a missing
     * value or any other number falls back to IMPORT_MODE_PROJECT. The value is forwarded
     * unchanged to the preview screen.
     */
    public static final String IMPORT_MODE_TAG = "import_mode";

    /**
     * Request codes that onActivityResult uses to tell the document picker result apart from the
     * preview result.
     */
    private static final int CHOOSE_WORD = 10001;
    private static final int PREVIEW_CODE = 10002;
    private LinearLayout mParent;
    private TextView mImport_word_txt;
    private TextView ocrTextView;
    private TextView mHelp_txt;
    private TextView mClear_txt;
    private LinearLayout mTip_layout;
    private ImageView mTip_close_img;
    private TextView mPreview_txt;
    private TextView mCreate_txt;
    private EditText mEdit;
    /**
     * Text passed in under "wj_data_sub". When it is non-empty it replaces the example text and
     * the tip is hidden.
     */
    private String initData;
    /**
     * Scene server code from the Intent. The exam or assess codes select the test examples, the
     * test-aware parsing in question mode and the help screen's boolean flag.
     */
    private String sceneNameEn;

    /**
     * Set only in project mode; in question mode it stays null and is still forwarded to the OCR
     * screen and to ImportPostData.
     */
    private String folderId;
    /**
     * Set only in question mode from "projectionId"; in project mode it stays null and is sent as
     * null.
     */
    private String pid;

    /**
     * Chosen once in onCreate and never replaced. Every mode-dependent step (label, examples,
     * parsing, HTTP posting) goes through it.
     */
    private ImportStrategy importStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "import_project_edit_view");
        //关闭所有拍照页
        EventBus.getDefault().post(new CameraMessageEvent(CameraMessageEvent.Operation.CLOSE));
        EventBus.getDefault().post(new OcrMultipleMessageEvent(OcrMultipleMessageEvent.Operation.CLOSE));
        addContentLayout(R.layout.activity_text_import_edit);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.import_text2));
        bindViews();
        sceneNameEn = getIntent().getStringExtra("scene_name_en");
        initData = getIntent().getStringExtra("wj_data_sub");

        // Only the question mode reads "projectionId" and only the project mode reads "folderId",
        // so exactly one of pid and folderId is taken from the Intent.
        if (getIntent().getIntExtra(IMPORT_MODE_TAG, IMPORT_MODE_PROJECT) == IMPORT_MODE_QUESTIONS) {
            importStrategy = new QuestionsImportStrategy();
            pid = getIntent().getStringExtra("projectionId");
        } else {
            importStrategy = new ProjectImportStrategy();
            folderId = getIntent().getStringExtra("folderId");
        }

        //有传入内容时直接填充，否则显示示例
        if (!TextUtils.isEmpty(initData)) {
            mEdit.setText(initData);
            show(getString(R.string.import_success), true);
            mTip_layout.setVisibility(View.GONE);
        } else if (SceneType.SCENE_TYPE_EXAM.getServerCode().equals(sceneNameEn) || SceneType.SCENE_TYPE_ASSESS.getServerCode().equals(sceneNameEn)) {
            // The exam and assess scenes get the scored example, which contains answers and
            // analysis lines; every other scene, including a null one, gets the plain survey
            // example.
            mEdit.setText(importStrategy.getTestModel());
        } else {
            mEdit.setText(importStrategy.getNormalModel());
        }

        // The strategy must already be set here, because the label depends on the mode.
        mCreate_txt.setText(importStrategy.getCreateTxt());
        // The watcher is attached only after the initial text is set, so the prefill or example
        // does not count as an edit and does not collapse the tip. Every later change runs it,
        // including programmatic setText from the clear dialog and from postWord.
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first edit while the tip is showing starts its collapse animation; once the
                // layout is GONE, later edits skip this.
                if (mTip_layout.getVisibility() == View.VISIBLE) {
                    animateDismiss();
                }
                // The clear button is drawn greyed out when the editor is empty and dark
                // otherwise. Its state before the first edit comes from the layout.
                if (TextUtils.isEmpty(s.toString())) {
                    mClear_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.import_empty_grey, 0, 0, 0);
                    mClear_txt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextGrey, null));
                } else {
                    mClear_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_clear, 0, 0, 0);
                    mClear_txt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark33, null));
                }
            }
        });
    }

    /**
     * Looks up the views and routes their clicks to onClick. It must run after addContentLayout
     * and before anything in onCreate touches these fields.
     */
    private void bindViews() {
        mParent = findViewById(R.id.parent);
        mImport_word_txt = findViewById(R.id.import_word_txt);
        ocrTextView = findViewById(R.id.ocr_txt);
        mHelp_txt = findViewById(R.id.help_txt);
        mClear_txt = findViewById(R.id.clear_txt);
        mTip_layout = findViewById(R.id.tip_layout);
        mTip_close_img = findViewById(R.id.tip_close_img);
        mPreview_txt = findViewById(R.id.preview_txt);
        mCreate_txt = findViewById(R.id.create_txt);
        mEdit = findViewById(R.id.edit);


        mImport_word_txt.setOnClickListener(this);
        ocrTextView.setOnClickListener(this);
        mHelp_txt.setOnClickListener(this);
        mClear_txt.setOnClickListener(this);
        mTip_close_img.setOnClickListener(this);
        mPreview_txt.setOnClickListener(this);
        mCreate_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The editor text is read once, before the switch, and each branch works on this snapshot.
        String content = mEdit.getText().toString();
        switch (v.getId()) {
            case R.id.ocr_txt:
                //OCR
                if (OCRDate.getInstance().isOverMax()) {
                    show(getString(R.string.ocr_baidu_max), true);
                    return;
                }
                Intent intent = new Intent(this, CameraActivity.class);
                // CameraActivity gets a temp file path to write into, the "general" content type,
                // the folder id (null in question mode) and the OCR create type.
                intent.putExtra("outputFilePath", FileUtils.getTempFile().getAbsolutePath());
                intent.putExtra("contentType", "general");
                intent.putExtra("folderId", folderId);
                intent.putExtra("project_type", ChoiceType.CreateType.OCR);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("create_type", "拍照识别");
                MobclickAgent.onEvent(this, "import_project_type_click", map);
                break;
            case R.id.clear_txt:
                /* 清空 */
                if (!TextUtils.isEmpty(content)) {
                    // A confirmation is shown only when there is text to lose; on an empty editor
                    // the click only logs the analytics event.
                    new IosAlertDialog(ImportEditActivity.this).builder()
                            .setTitle(getString(R.string.example_clear_tip))
                            .setMsg(getString(R.string.example_clear_tip2))
                            .setPositiveButton(getString(R.string.ok), v1 -> {
                                mEdit.setText("");
                            })
                            .setNegativeButton(getString(R.string.cancel), v12 -> {
                            })
                            .show();
                }
                MobclickAgent.onEvent(this, "import_project_clear_all_click");
                break;
            case R.id.help_txt:
                /* 帮助 */
                Intent help = new Intent(this, ExampleAndHelpActivity.class);
                // The help screen gets a boolean: true only for the exam or assess scene code,
                // false otherwise, including when sceneNameEn is null.
                help.putExtra("wj_data", (SceneType.SCENE_TYPE_EXAM.getServerCode().equals(sceneNameEn)
                        || SceneType.SCENE_TYPE_ASSESS.getServerCode().equals(sceneNameEn)));
                startActivity(help);
                MobclickAgent.onEvent(this, "import_project_help_click");
                break;
            case R.id.tip_close_img:
                /* 提示关闭 */
                animateDismiss();
                break;
            case R.id.import_word_txt:
                /* 导入word */
                if (!TextUtils.isEmpty(content)) {
                    new IosAlertDialog(ImportEditActivity.this).builder()
                            .setTitle(getString(R.string.example_import_word_tip))
                            .setMsg(getString(R.string.example_import_word_tip2))
                            .setPositiveButton(getString(R.string.ok), v14 -> {
                                importWord();
                            })
                            .setNegativeButton(getString(R.string.cancel), v13 -> {
                            })
                            .show();
                } else {
                    importWord();
                }
                MobclickAgent.onEvent(this, "import_project_word_click");
                break;
            case R.id.create_txt:
                /* 创建项目 */
                if (!TextUtils.isEmpty(content)) {
                    // split with limit -1 keeps empty parts, so element 0 always exists. For
                    // "\nabc" the first line is "" and passes this check. A first line of 201
                    // characters is rejected before any parsing.
                    String title = content.split("\n", -1)[0];
                    if (title.length() > 200) {
                        show(getString(R.string.title_too_much), true);
                        return;
                    }
                    // A null result means nothing could be parsed, for example text made only of
                    // newlines. It is reported with the same empty message as an empty editor.
                    ImportProjectBean importEntity = importStrategy.parseProject(content);
                    if (importEntity == null) {
                        show(getString(R.string.example_import_empty), true);
                        return;
                    }
                    // The parsed bean is posted as a JSON string together with folderId and pid.
                    // One of those two is always null, depending on the mode.
                    String jsonQuiz = new Gson().toJson(importEntity);
                    ImportPostData postData = new ImportPostData();
                    postData.setJson(jsonQuiz);
                    postData.setFolderId(folderId);
                    postData.setPid(pid);
                    // The title is stored before posting because the project strategy's success
                    // callback reads it later; the question strategy ignores it.
                    importStrategy.setProjectTitle(importEntity.getTitle());
                    // The post is asynchronous. Success and failure arrive through the CallBack
                    // that getHttpHelper installed when it first built the helper.
                    importStrategy.getHttpHelper().postStructHttp(postData);
                } else {
                    show(getString(R.string.example_import_empty), true);
                }
                MobclickAgent.onEvent(this, "import_project_create_click");
                break;
            case R.id.preview_txt:
                /* 预览 */
                if (!TextUtils.isEmpty(content)) {
                    // Runs the same first-line length check and parse as the create branch, so
                    // preview and create reject the same input.
                    String titlePreview = content.split("\n", -1)[0];
                    if (titlePreview.length() > 200) {
                        show(getString(R.string.title_too_much), true);
                        return;
                    }
                    ImportProjectBean importPreviewEntity = importStrategy.parseProject(content);
                    if (importPreviewEntity == null) {
                        show(getString(R.string.example_import_empty), true);
                        return;
                    }
                    Intent in = new Intent(ImportEditActivity.this, ImportPreviewActivity.class);
                    // The bean travels as an Intent extra, so ImportProjectBean must stay
                    // Serializable or Parcelable.
                    in.putExtra("wj_data", importPreviewEntity);
                    in.putExtra(IMPORT_MODE_TAG, getIntent().getIntExtra(IMPORT_MODE_TAG, IMPORT_MODE_PROJECT));
                    in.putExtra("folderId", folderId);
                    in.putExtra("projectionId", pid);
                    // Started for a result. A RESULT_OK reply under PREVIEW_CODE closes this
                    // screen too, see onActivityResult.
                    startActivityForResult(in, PREVIEW_CODE);
                } else {
                    show(getString(R.string.example_import_empty), true);
                }
                MobclickAgent.onEvent(this, "import_project_preview_click");
                break;
        }
    }

    /**
     * Opens the system document picker for any MIME type. The .docx name and size checks happen
     * only after a file is picked, in onActivityResult.
     */
    private void importWord() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Without an app that handles ACTION_OPEN_DOCUMENT, startActivityForResult throws
            // ActivityNotFoundException, and a message is shown instead.
            startActivityForResult(Intent.createChooser(intent, "选择文件"), CHOOSE_WORD);
        } catch (ActivityNotFoundException ex) {
            show(getString(R.string.example_no_app), true);
        }
    }

    /**
     * 解析问卷
     *
     * @param content
     */
    private ImportProjectBean parseProject(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // split without a limit drops trailing empty strings, so text such as "\n\n" gives an
        // empty array and returns null below.
        String[] lines = content.split("\n");
        if (lines.length == 0) {
            return null;
        }
        LogUtil.e("lines", "" + lines.length);

        ImportProjectBean qs = new ImportProjectBean();

        // 开始行、结束行，仅表示语义上连在一起的行
        int begin = -1, end;
        // True while the open block was started by a filling or remark question. In that state, an
        // answer line may still extend the block instead of starting a new one.
        boolean isLastCommitSubtype = false;
        // Each Tuple holds inclusive line indices, with t the first line of a block and v the
        // last.
        List<Tuple<Integer, Integer>> lineIndexPairs = new ArrayList<>(); // [start, end]
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // The title line never joins a block. Block starts are therefore always at least 1,
            // which is why begin > 0 means a block is open and -1 means none is.
            if (i == 0) {
                qs.setTitle(line); // 首行作为问卷标题
                continue;
            }
            // Only a zero-length line counts as blank; a line of spaces is treated as content.
            boolean curBlank = TextUtils.isEmpty(line);
            if (curBlank) {
                // A blank line closes the open block at the line before it and resets the
                // answer-line state.
                if (begin > 0) {
                    lineIndexPairs.add(new Tuple<>(begin, i - 1));
                    begin = -1;
                }
                isLastCommitSubtype = false;
            } else {
                // 新起题：前一行为空，或当前行以题号开头，或当前行能识别出题型
                boolean newTitle;
                // For the first line after the title, the previous line is treated as blank, so
                // that line always starts a block.
                String preLine = (i != 1) ? lines[i - 1] : "";
                boolean lastBlank = TextUtils.isEmpty(preLine);
                ExampleAndHelpActivity.ImportType qt = ExampleParser.findQType(line); // 可能为null，意味着不识别
                newTitle = (lastBlank ||
                        ExampleParser.findQuestionStartWithIndex(line) ||
                        qt != null);
                // Trace for "T\nDesc\n\nQ1[单选题]\nA\nB": "Desc" opens block 1; the blank at 2
                // closes (1,1); "Q1…" after the blank opens block 3. If ExampleParser matches
                // neither "A" nor "B", both continue it, and the last-line rule adds (3,5).
                if (newTitle) {
                    // Starting a new question closes the previous block, if one is open, at the
                    // line before.
                    if (begin > 0) {
                        lineIndexPairs.add(new Tuple<>(begin, i - 1));
                    }

                    // 填空题、备注题后面可跟答案行
                    isLastCommitSubtype = (qt == ExampleAndHelpActivity.ImportType.Filling || qt == ExampleAndHelpActivity.ImportType.Remark);
                    // The new block starts here, whether or not it is a filling or remark
                    // question.
                    begin = i;
                } else {
                    if (isLastCommitSubtype) {
                        // After a filling or remark question, a line that ExampleParser reads as
                        // answer analysis or a simple correct filling stays in the same block. Any
                        // other line closes the block and opens a new one.
                        String answerAnalyze = ExampleParser.findAnswerAnalyze(line);
                        String simpleCorrectFilling = ExampleParser.findSimpleCorrectFilling(line);
                        boolean curSubtype = (answerAnalyze != null || simpleCorrectFilling != null);
                        if (curSubtype) {
                            // 子题续行
                        } else {
                            // 非子题续行，切换
                            if (begin > 0) {
                                // A line that is neither a new question nor an answer line ends
                                // the filling or remark block and starts a block of its own.
                                lineIndexPairs.add(new Tuple<>(begin, i - 1));
                            }
                            isLastCommitSubtype = false;
                            begin = i;
                        }
                    } else {
                        // 上一行不是子题，当前行也不是子题，归为上一行的续行
                    }
                }
            }
            // 末行若有效，需追加开始层
            end = i;
            // The last line closes any open block through itself, because no later blank line or
            // new question will do it.
            boolean finished = i == lines.length - 1;
            if (finished && begin > 0) {
                lineIndexPairs.add(new Tuple<>(begin, end));
            }
        }

        List<String> splitQuestions = new ArrayList<>();
        for (Tuple<Integer, Integer> lineIndexPair : lineIndexPairs) {
            int top = lineIndexPair.t, down = lineIndexPair.v;
            // Rebuilds each block's text from its line range for ExampleParser.
            if (top > 0 && down > 0 && top <= down) {
                StringBuilder sb = new StringBuilder();
                for (int i = top; i <= down; i++) {
                    sb.append(lines[i]);
                    if (i == down) {
                        break;
                    }
                    sb.append('\n');
                }
                splitQuestions.add(sb.toString());
            }
        }

        List<ImportProjectBean.Question> questions = new ArrayList<>();
        qs.setQuestion_list(questions);
        for (String splitQuestion : splitQuestions) {
            // Project mode always parses each block with the test flag set to true, whatever the
            // scene.
            ImportProjectBean.Question question = ExampleParser.parseQuestion(splitQuestion, true);
            questions.add(question);
        }

        // Scene, project type and function id come from the Intent. "p_type" must be numeric when
        // present, since Integer.parseInt throws on other text; when it is absent, p_type is left
        // unset.
        qs.setScene_type(sceneNameEn);
        String type = getIntent().getStringExtra("p_type");
        if (type != null) {
            qs.setP_type(Integer.parseInt(type));
        }
        qs.setType_id(getIntent().getStringExtra("p_func_id"));

        return qs;
    }

    private ImportProjectBean parseQuestions(String content, boolean isTest) {
        LogUtil.e("istets", "" + isTest);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] lines = content.split("\n");
        if (lines.length == 0) {
            return null;
        }
        LogUtil.e("lines", "" + lines.length);

        ImportProjectBean qs = new ImportProjectBean();

        // 开始行、结束行，仅表示语义上连在一起的行
        int begin = -1, end;
        boolean isLastCommitSubtype = false;
        List<Tuple<Integer, Integer>> lineIndexPairs = new ArrayList<>(); // [start, end]
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            boolean curBlank = TextUtils.isEmpty(line);
            if (curBlank) {
                // A block may start at index 0 here, so an open block is tested with >= 0 and -1
                // still means none is open.
                if (begin >= 0) {
                    lineIndexPairs.add(new Tuple<>(begin, i - 1));
                    begin = -1;
                }
                isLastCommitSubtype = false;
            } else {
                // 新起题：前一行为空，或当前行以题号开头，或当前行能识别出题型
                boolean newTitle;
                String preLine = (i != 0) ? lines[i - 1] : "";
                boolean lastBlank = TextUtils.isEmpty(preLine);
                ExampleAndHelpActivity.ImportType qt = ExampleParser.findQType(line); // 可能为null，意味着不识别
                newTitle = (lastBlank ||
                        ExampleParser.findQuestionStartWithIndex(line) ||
                        qt != null);
                if (newTitle) {
                    if (begin >= 0) {
                        lineIndexPairs.add(new Tuple<>(begin, i - 1));
                    }

                    // 填空题、备注题后面可跟答案行
                    isLastCommitSubtype = (qt == ExampleAndHelpActivity.ImportType.Filling || qt == ExampleAndHelpActivity.ImportType.Remark);
                    begin = i;
                } else {
                    if (isLastCommitSubtype) {
                        String answerAnalyze = ExampleParser.findAnswerAnalyze(line);
                        String simpleCorrectFilling = ExampleParser.findSimpleCorrectFilling(line);
                        // Answer lines extend a block only when isTest is true. With isTest false,
                        // "Q[填空题]\n说明" gives blocks (0,0) and (1,1), provided ExampleParser sees
                        // no question start in "说明".
                        boolean curSubtype = isTest && (answerAnalyze != null || simpleCorrectFilling != null);
                        if (curSubtype) {
                            // 子题续行
                        } else {
                            // 非子题续行，切换
                            if (begin >= 0) {
                                lineIndexPairs.add(new Tuple<>(begin, i - 1));
                            }
                            isLastCommitSubtype = false;
                            begin = i;
                        }
                    } else {
                        // 上一行不是子题，当前行也不是子题，归为上一行的续行
                    }
                }
            }
            // 末行若有效，需追加开始层
            end = i;
            boolean finished = i == lines.length - 1;
            if (finished && begin >= 0) {
                lineIndexPairs.add(new Tuple<>(begin, end));
            }
        }

        List<String> splitQuestions = new ArrayList<>();
        for (Tuple<Integer, Integer> lineIndexPair : lineIndexPairs) {
            // Debug output of each block's range and its first and last lines.
            LogUtil.e("lineIndexPair", lineIndexPair.t + "    " + lineIndexPair.v);
            LogUtil.e("lineIndexPair", lines[lineIndexPair.t] + "    " + lines[lineIndexPair.v]);

            int top = lineIndexPair.t, down = lineIndexPair.v;
            if (top <= down) {
                StringBuilder sb = new StringBuilder();
                for (int i = top; i <= down; i++) {
                    sb.append(lines[i]);
                    if (i == down) {
                        break;
                    }
                    sb.append('\n');
                }
                splitQuestions.add(sb.toString());
            }
        }

        List<ImportProjectBean.Question> questions = new ArrayList<>();
        qs.setQuestion_list(questions);
        for (String splitQuestion : splitQuestions) {
            // Each block is parsed with the same isTest flag that controlled the grouping.
            ImportProjectBean.Question question = ExampleParser.parseQuestion(splitQuestion, isTest);
            questions.add(question);
        }

        // Only the scene is set. Project type, function id and title are left unset because the
        // questions join an existing project.
        qs.setScene_type(sceneNameEn);

        return qs;
    }

    /**
     * post word
     */
    private void postWord(File file) {
        // The progress message stays up until one of the callbacks calls hideProgress.
        show(getString(R.string.example_importing), false);
        Api
                .postImportWord(file)
                .execute(new Response<ImportWordResponseData>(ImportWordResponseData.class) {
                    @Override
                    public void onSucceed(ImportWordResponseData importWordResponseData) {
                        hideProgress();
                        show(getString(R.string.import_success), true);
                        // The server's extracted text replaces the whole editor content, so the
                        // TextWatcher runs.
                        mEdit.setText(importWordResponseData.getData().getContent());
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        // A missing user is passed to the base Response handling; any other error
                        // shows its own message.
                        if (error == AppError.USER_NOT_EXIST) {
                            super.onError(error);
                        } else {
                            show(error.getMsg(), true);
                        }
                    }
                });
    }

    /**
     * Decides whether leaving needs confirmation. The two strings here are the same as
     * ProjectImportStrategy's examples.
     */
    private void backTip() {
        String content = mEdit.getText().toString();
        // 导入项目的考试/测评示例
        String projectTestModel =
                "项目标题\n" +
                        "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
                        "\n" +
                        "1、问卷网模板库有多少免费模板（10分）[单选题]\n" +
                        "10万\n" +
                        "20万（正确答案）\n" +
                        "答案解析：问卷网精选了20多万套模板供用户免费使用\n" +
                        "\n" +
                        "2、问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
                        "A、全部答对才得分\n" +
                        "B、少选得部分分；错选得0分\n" +
                        "C、每个选项可自定义分值\n" +
                        "正确答案：ABC\n" +
                        "答案解析：问卷网最多支持三种计分方式\n" +
                        "\n" +
                        "3、问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
                        "正确答案：正确\n" +
                        "\n" +
                        "4、问卷网微信红包应用收取红包手续费。（10分）[判断题]\n" +
                        "正确答案：错误\n" +
                        "答案解析：使用微信红包功能，不收取任何费用。\n" +
                        "\n" +
                        "5、问卷网logo中包含了哪种动物的形象？(10分)[填空题]\n" +
                        "正确答案：狗";
        // 导入项目的调研问卷示例
        String projectNormalModel =
                "项目标题\n" +
                        "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
                        "\n" +
                        "您经常创建什么类型的项目？[单选题]\n" +
                        "问卷调研\n" +
                        "满意度调查\n" +
                        "投票评选\n" +
                        "表单报名\n" +
                        "测评考试\n" +
                        "\n" +
                        "您使用过问卷网哪款应用？[多选题]\n" +
                        "抽奖\n" +
                        "配额\n" +
                        "投票墙\n" +
                        "微信红包\n" +
                        "微信签到\n" +
                        "自定义域名\n" +
                        "隐藏问卷网标志\n" +
                        "限定手机号答题\n" +
                        "\n" +
                        "请填写您的问题和建议[填空题]";
        // An empty editor, or text equal to either project example, closes the screen at once. Any
        // other text, including the shorter question-mode examples, first asks for confirmation.
        if (TextUtils.isEmpty(content)) {
            finish();
        } else if (!projectTestModel.equals(content) && !projectNormalModel.equals(content)) {
            new IosAlertDialog(ImportEditActivity.this).builder()
                    .setTitle(getString(R.string.example_import_leave))
                    .setPositiveButton(getString(R.string.ok), v -> finish())
                    .setNegativeButton(getString(R.string.cancel), v -> {
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A RESULT_OK under PREVIEW_CODE closes this
        // screen as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_WORD) {
                /* 选择word */
                String path = UriTofilePathUtil.getFilePathByUri(this, data.getData());
                LogUtil.e("path", path);
                if (path != null) {
                    try {
                        File importFile = new File(path);
                        // The name check is case-sensitive and looks only at the ending, so
                        // "a.docx" passes while "a.DOCX" and "a.doc" are rejected.
                        if (!importFile.getName().endsWith("docx")) {
                            show(getString(R.string.example_import_format), true);
                        } else {
                            // max 10M
                            if (importFile.length() <= 10 * 1024 * 1024) {
                                // Reached only when the file is at most 10 * 1024 * 1024 =
                                // 10,485,760 bytes; a file of exactly that size is still uploaded.
                                postWord(importFile);
                            } else {
                                show(getString(R.string.example_import_too_large), true);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while checking the file shows the generic import-failure
                        // message.
                        show(getString(R.string.example_import_fail), true);
                    }
                }
            } else if (requestCode == PREVIEW_CODE) {
                /* 预览 */
                finish();
            }
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // The title-bar back button and the system back key both route through backTip, so they
        // confirm the same way.
        backTip();
    }

    @Override
    public void onBackPressed() {
        backTip();
    }

    /**
     * Collapses the tip from its current pixel height to 0 over 200 ms by rewriting its layout
     * height on each frame.
     */
    private void animateDismiss() {
        int height = mTip_layout.getHeight();
        // Starts from the measured height; for example, a tip 120 px tall shrinks through about 60
        // px halfway.
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(200);
        animator.setRepeatCount(0);
        animator.addUpdateListener(animation -> {
            int cur = (Integer) animation.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    mTip_layout.getLayoutParams();
            layoutParams.height = cur;
            mTip_layout.setLayoutParams(layoutParams);
            // At height 0 the tip is also set to GONE, which stops the TextWatcher from starting
            // the animation again.
            if (cur == 0) {
                mTip_layout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Called from both strategies' onFail. The project, question and option limit errors get a
     * dialog whose text depends on the cached package status; every other error goes to the shared
     * response error handler.
     */
    public void handleFail(String defaultError, AppError error) {
        /* 超出数量限制时弹窗提示 */
        if (error == AppError.PROJECT_COUNT_LIMITED || error == AppError.QUESTION_COUNT_MAX || error == AppError.TP_TOO_MANY_OPTION) {
            // The flag defaults to false when it was never cached, which selects the
            // normal-package messages.
            Boolean package_status = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
            String msg = "";
            switch (error) {
                case QUESTION_COUNT_MAX:
                    msg = package_status ? getResources().getString(R.string.limit_question_ultimate) : getResources().getString(R.string.limit_question_normal);
                    break;
                case PROJECT_COUNT_LIMITED:
                    msg = package_status ? getResources().getString(R.string.limit_project_ultimate) : getResources().getString(R.string.limit_project_normal);
                    break;
                case TP_TOO_MANY_OPTION:
                    msg = package_status ? getResources().getString(R.string.limit_option_ultimate) : getResources().getString(R.string.limit_option_normal);
                    break;
            }
            // The single OK button only dismisses the dialog; the screen stays open with the text
            // unchanged.
            IosAlertDialog dialog = new IosAlertDialog(this).builder()
                    .setMsg(msg);
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Response.handleResponseError(error);
        }
    }

    /**
     * Gathers what differs between creating a project and importing questions into one. onCreate
     * picks one implementation per screen.
     */
    public interface ImportStrategy {

        /**
         * @return 获取标题显示
         */
        String getCreateTxt();

        /**
         * 调用http接口
         *
         * @return
         */
        IImportHttpHelper getHttpHelper();

        /**
         * pase 解析问卷
         *
         * @param string
         * @return
         */
        ImportProjectBean parseProject(String string);

        /**
         * @return 普通问卷示例
         */
        String getNormalModel();

        /**
         * @return 测评、考试 问卷示例
         */
        String getTestModel();

        /**
         * Called just before posting with the parsed title; implementations may ignore it.
         */
        void setProjectTitle(String title);
    }


    /**
     * Imports questions into the project given by pid. An inner class, so it reads sceneNameEn and
     * calls the activity's own methods.
     */
    public class QuestionsImportStrategy implements ImportStrategy {

        /**
         * Built on the first getHttpHelper call and reused afterwards, so the callback is attached
         * only once.
         */
        private IImportHttpHelper iImportHttpHelper;

        @Override
        public String getCreateTxt() {
            // Gives the create button the question-import label.
            return getString(R.string.import_question);
        }

        /**
         * The question import reuses the existing project's title, so the parsed title is not
         * needed.
         */
        @Override
        public void setProjectTitle(String title) {

        }

        @Override
        public IImportHttpHelper getHttpHelper() {
            // Lazy creation means no helper exists until the first create click.
            if (iImportHttpHelper == null) {
                iImportHttpHelper = new QuestionImportProjectHelper(ImportEditActivity.this);
                iImportHttpHelper.setCallBack(new IImportHttpHelper.CallBack() {
                    @Override
                    public void onSuccess(QueryImportProjectResponseData.Data data) {
                        // The success message is shown for 800 ms, and the project detail refresh
                        // and finish are delayed by the same 800 ms.
                        show(getString(R.string.import_success), true, 800);
                        mCreate_txt.postDelayed(() -> {
                            AppManager.refreshProjectDetail(true);
                            finish();
                        }, 800);
                    }

                    @Override
                    public void onFail(AppError error) {
                        handleFail(getString(R.string.import_fail), error);
                    }
                });
            }
            return iImportHttpHelper;
        }

        @Override
        public ImportProjectBean parseProject(String content) {
            // Test parsing is turned on only for the exam and assess scene codes.
            return parseQuestions(content, SceneType.SCENE_TYPE_EXAM.getServerCode().equals(sceneNameEn) || SceneType.SCENE_TYPE_ASSESS.getServerCode().equals(sceneNameEn));
        }

        @Override
        public String getNormalModel() {
            /**
             * 导入题目：非测评、考试
             */
            String EXAM =
                    "您经常创建什么类型的项目？[单选题]\n" +
                            "问卷调研\n" +
                            "满意度调查\n" +
                            "投票评选\n" +
                            "表单报名\n" +
                            "测评考试\n" +
                            "\n" +
                            "您使用过问卷网哪款应用？[多选题]\n" +
                            "抽奖\n" +
                            "配额\n" +
                            "投票墙\n" +
                            "微信红包\n" +
                            "微信签到\n" +
                            "自定义域名\n" +
                            "隐藏问卷网标志\n" +
                            "限定手机号答题\n" +
                            "\n" +
                            "请填写您的问题和建议[填空题]";
            return EXAM;
        }

        @Override
        public String getTestModel() {
            /**
             * 导入题目：测评、考试
             */
            String EXAM =
                    "1、问卷网模板库有多少免费模板（10分）[单选题]\n" +
                            "10万\n" +
                            "20万（正确答案）\n" +
                            "答案解析：问卷网精选了20多万套模板供用户免费使用\n" +
                            "\n" +
                            "2、问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
                            "A、全部答对才得分\n" +
                            "B、少选得部分分；错选得0分\n" +
                            "C、每个选项可自定义分值\n" +
                            "正确答案：ABC\n" +
                            "答案解析：问卷网最多支持三种计分方式\n" +
                            "\n" +
                            "3、问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
                            "正确答案：正确\n" +
                            "\n" +
                            "4、问卷网微信红包应用收取红包手续费。（10分）[判断题]\n" +
                            "正确答案：错误\n" +
                            "答案解析：使用微信红包功能，不收取任何费用。\n" +
                            "\n" +
                            "5、问卷网logo中包含了哪种动物的形象？(10分)[填空题]\n" +
                            "正确答案：狗";

            return EXAM;
        }

    }

    /**
     * Creates a new project in folderId. After a successful post it opens the web editor for the
     * new project.
     */
    public class ProjectImportStrategy implements ImportStrategy {

        private IImportHttpHelper iImportHttpHelper;

        /**
         * Set from the parsed bean just before posting and read in the success callback for the
         * editor's title.
         */
        private String projectTitle;

        public String getProjectTitle() {
            return projectTitle;
        }

        @Override
        public void setProjectTitle(String projectTitle) {
            this.projectTitle = projectTitle;
        }

        @Override
        public String getCreateTxt() {
            return getString(R.string.example_create_project);
        }

        @Override
        public IImportHttpHelper getHttpHelper() {
            // Lazily created and cached like the question strategy's helper, with a callback that
            // opens the editor.
            if (iImportHttpHelper == null) {
                iImportHttpHelper = new ImportProjectHelper(ImportEditActivity.this);
                iImportHttpHelper.setCallBack(new IImportHttpHelper.CallBack() {
                    @Override
                    public void onSuccess(QueryImportProjectResponseData.Data data) {
                        // The project list refresh starts at once; opening the editor waits 800 ms
                        // while the success message shows. This screen is not finished here.
                        show(getString(R.string.create_success), true, 800);
                        AppManager.refreshMyProjectList();
                        mCreate_txt.postDelayed(() -> {
                            String type = data.getScene_type();
                            // If the returned project type counts as a test, the editor gets the
                            // exam scene code instead of the server's scene type.
                            if (QuestionStructUtil.isTest(data.getPtype() + "")) {
                                type = SceneType.SCENE_TYPE_EXAM.getServerCode();
                            }
                            Intent intent = new Intent(ImportEditActivity.this, EditProjectWebActivity.class);
                            intent.putExtra("theme", "white");
                            intent.putExtra("projectionId", data.getProject_id());
                            intent.putExtra("project_title", projectTitle);
                            intent.putExtra("scene_type", type);
                            // The editor URL is BASE_URL followed by "/m/edit/" and the new
                            // project id.
                            intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + data.getProject_id());
                            startActivity(intent);
                        }, 800);
                    }

                    @Override
                    public void onFail(AppError error) {
                        handleFail(getString(R.string.example_import_create_fail), error);
                    }
                });
            }
            return iImportHttpHelper;
        }

        @Override
        public ImportProjectBean parseProject(String content) {
            // Delegates to the activity's title-aware parser, which treats the first line as the
            // project title.
            return ImportEditActivity.this.parseProject(content);
        }

        /**
         * Project-mode examples start with a title line and a description line, matching what
         * parseProject expects.
         */
        @Override
        public String getNormalModel() {
            /**
             * 导入项目 -- 调研问卷
             */
            String NORMAL =
                    "项目标题\n" +
                            "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
                            "\n" +
                            "您经常创建什么类型的项目？[单选题]\n" +
                            "问卷调研\n" +
                            "满意度调查\n" +
                            "投票评选\n" +
                            "表单报名\n" +
                            "测评考试\n" +
                            "\n" +
                            "您使用过问卷网哪款应用？[多选题]\n" +
                            "抽奖\n" +
                            "配额\n" +
                            "投票墙\n" +
                            "微信红包\n" +
                            "微信签到\n" +
                            "自定义域名\n" +
                            "隐藏问卷网标志\n" +
                            "限定手机号答题\n" +
                            "\n" +
                            "请填写您的问题和建议[填空题]";
            return NORMAL;
        }

        /**
         * This scored example is identical to the one backTip compares against, so leaving it
         * unchanged needs no confirmation.
         */
        @Override
        public String getTestModel() {
            /**
             * 导入项目 -- 考试/测评
             */
            String EXAM =
                    "项目标题\n" +
                            "感谢您能抽出几分钟时间来参加本次问卷，现在我们就马上开始吧！\n" +
                            "\n" +
                            "1、问卷网模板库有多少免费模板（10分）[单选题]\n" +
                            "10万\n" +
                            "20万（正确答案）\n" +
                            "答案解析：问卷网精选了20多万套模板供用户免费使用\n" +
                            "\n" +
                            "2、问卷网多选题支持哪些计分方式？（30分）[多选题]\n" +
                            "A、全部答对才得分\n" +
                            "B、少选得部分分；错选得0分\n" +
                            "C、每个选项可自定义分值\n" +
                            "正确答案：ABC\n" +
                            "答案解析：问卷网最多支持三种计分方式\n" +
                            "\n" +
                            "3、问卷网不限用户项目数量和答卷收集数量（10分）[判断题]\n" +
                            "正确答案：正确\n" +
                            "\n" +
                            "4、问卷网微信红包应用收取红包手续费。（10分）[判断题]\n" +
                            "正确答案：错误\n" +
                            "答案解析：使用微信红包功能，不收取任何费用。\n" +
                            "\n" +
                            "5、问卷网logo中包含了哪种动物的形象？(10分)[填空题]\n" +
                            "正确答案：狗";

            return EXAM;
        }
    }

}
