/*
 * Screen for creating or editing one score-range condition of an ending message: a start and end
 * score plus rich-text content that may hold images and a score placeholder. Intent extras supply
 * the project id, the condition being edited (absent means create), and the ranges and comparators
 * of the other conditions. onCreate binds views before filling them, so the text watchers exist
 * when initDataView sets the fields. Each edit of either score reruns the overlap check against
 * the other ranges, which toggles two error labels, and rebuilds the range label. Saving rechecks
 * those labels and the numbers, uploads images, builds a JSON body and sends a create or edit
 * request, then posts an update event and closes.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestDefaultEndDescUpdateMessageEvent;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束语条件设置页面
 */
public class TestEndDescSetActivity extends AbstractRichTextActivity
        implements View.OnClickListener {

    /**
     * Comparator code for a strict bound, shown as "<" and tested with > or < in inScope and
     * hasCross.
     */
    public static final String SCORE_SIZE_BIG = "lt";
    /**
     * Comparator code for an inclusive bound, shown as "≤"; it is the default for both ends
     * whenever a condition has no scope_size.
     */
    public static final String SCORE_SIZE_BIG_SAME = "lte";

    /**
     * Text the score button inserts into the content at the caret.
     */
    private static final String SCORE_PLACEHOLDER = "[Score]";
    /**
     * Results of hasCross, read by refreshErr: 200 no overlap, 201 only the start lies in another
     * range, 202 only the end does, 203 both do or the new range encloses another one.
     */
    private static final int SCOPE_VALID = 200;
    private static final int SCOPE_ERR_ONLY_START = 201;
    private static final int SCOPE_ERR_ONLY_END = 202;
    private static final int SCOPE_ERR_SCOPE = 203;

    /**
     * Bar at the top for transient messages such as the content length error; showError and
     * hideErrTip animate it in and out.
     */
    private TextView mErr_tip_txt;
    private TextView mScope_txt;
    /**
     * Labels under each score field that refreshErr shows when that end overlaps another range;
     * their visibility also blocks saving.
     */
    private TextView mStart_err_txt;
    private EditText mStart_score_edit;
    private TextView mEnd_err_txt;
    private EditText mEnd_score_edit;
    private EditText mContent_edt;
    private ImageView mGallery_img;
    private ImageView mShot_img;
    private ImageView mScore_img;
    private ScrollView scrollView;
    /**
     * Hint about the insert-score button, hidden for good once that button is used.
     */
    private View tip_view;

    /**
     * Condition being edited; replaced by an empty one when the intent carries none, so later
     * reads of getScope_size never meet a missing object.
     */
    private TestEndDescReponseData.Condition condition;
    /**
     * Start and end score strings of the other conditions; otherScopesSize holds their start and
     * end comparator codes at the same index, so refreshErr needs it to have at least as many
     * entries.
     */
    private ArrayList<Tuple<String, String>> otherScopes;
    private ArrayList<Tuple<String, String>> otherScopesSize;
    private String pid;

    /**
     * Chooses between the create and the edit request in saveDescCondition.
     */
    private boolean isCreateNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_test_end_desc_set);
        // wj_data_sub and wj_data_sub2 are parallel lists describing the other conditions of the
        // same project.
        pid = getIntent().getStringExtra("projectionId");
        condition = (TestEndDescReponseData.Condition) getIntent().getSerializableExtra("wj_data");
        otherScopes = (ArrayList<Tuple<String, String>>) getIntent().getSerializableExtra("wj_data_sub");
        otherScopesSize = (ArrayList<Tuple<String, String>>) getIntent().getSerializableExtra("wj_data_sub2");
        //如果为null则表示新建条件
        if (condition == null) {
            isCreateNew = true;
            condition = new TestEndDescReponseData.Condition();
        }

        setWhiteTheme();
        showBackBtn();
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.end_desc_set));

        // bindViews must run before initDataView: filling the score fields there fires the
        // watchers added here, which run the first overlap check and label refresh.
        bindViews();
        initDataView(condition);
    }

    private void bindViews() {
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
        mScope_txt = (TextView) findViewById(R.id.scope_txt);
        mStart_err_txt = (TextView) findViewById(R.id.start_err_txt);
        mStart_score_edit = (EditText) findViewById(R.id.start_score_edit);
        mEnd_err_txt = (TextView) findViewById(R.id.end_err_txt);
        mEnd_score_edit = (EditText) findViewById(R.id.end_score_edit);
        mContent_edt = (EditText) findViewById(R.id.content_edt);
        mGallery_img = (ImageView) findViewById(R.id.gallery_img);
        mShot_img = (ImageView) findViewById(R.id.shot_img);
        mScore_img = (ImageView) findViewById(R.id.score_img);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tip_view = findViewById(R.id.tip_view);

        mGallery_img.setOnClickListener(this);
        mShot_img.setOnClickListener(this);
        mScore_img.setOnClickListener(this);
        // The tip stays hidden once the flag is set, which onClick stores the first time the
        // insert-score button is pressed.
        if (Caches.getBoolean(CacheKey.CLICK_INSERT_SCORE_TIP, false)){
            tip_view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tip_view, View.GONE);
        }else {
            tip_view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tip_view, View.VISIBLE);
        }

        // When the keyboard opens while the content field has focus, scroll to the bottom; posting
        // defers the scroll to a later pass of the UI thread so it runs after the resized layout.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null && currentFocus.getId() == R.id.content_edt) {
                    currentFocus.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });

        //添加输入监听，用于动态显示错误提示
        mStart_score_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read on each change because the overlap check and the label need
                // the pair; an empty field counts as absent in both.
                String start_str = s.toString();
                String end_str = mEnd_score_edit.getText().toString();
                refreshErr(start_str, end_str);

                // Comparators come from the stored condition, not the UI, so they stay fixed while
                // the numbers change; a missing array defaults to inclusive on both ends.
                String[] condi_scope_size = condition.getScope_size();
                if (condi_scope_size == null || condi_scope_size.length == 0) {
                    condi_scope_size = new String[]{SCORE_SIZE_BIG_SAME, SCORE_SIZE_BIG_SAME};
                }
                refreshScopeTag(new String[]{start_str, end_str}, condi_scope_size);
            }
        });
        mEnd_score_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the start watcher with the roles swapped: the new text here is the end
                // score.
                String start_str = mStart_score_edit.getText().toString();
                String end_str = s.toString();
                refreshErr(start_str, end_str);

                String[] condi_scope_size = condition.getScope_size();
                if (condi_scope_size == null || condi_scope_size.length == 0) {
                    condi_scope_size = new String[]{SCORE_SIZE_BIG_SAME, SCORE_SIZE_BIG_SAME};
                }
                refreshScopeTag(new String[]{start_str, end_str}, condi_scope_size);
            }
        });

        InputUtil.addScoreLimit(mStart_score_edit, true);
        InputUtil.addScoreLimit(mEnd_score_edit, true);

        mContent_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the content at 9999 characters and moves the caret to the end; the
                // truncating setText fires this watcher again, but the length is then exactly
                // 9999, so it stops. This counts raw editor text, while saving counts text with
                // tags removed.
                if (s.length() > 9999) {
                    mContent_edt.setText(s.subSequence(0, 9999));
                    Selection.setSelection(mContent_edt.getText(), 9999);
                    showError(getString(R.string.end_too_much));
                }
            }
        });
    }

    /**
     * 显示错误提示条
     *
     * @param msg
     */
    private void showError(String msg) {
        // The message text is replaced on every call, but the show animation and the 3000 ms hide
        // timer start only while the bar is hidden, so repeated errors within that time reuse the
        // pending timer.
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(msg);
            if (mErr_tip_txt.getVisibility() == View.GONE) {
                showErrTip();
                mErr_tip_txt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TestEndDescSetActivity.this.hideErrTip();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Makes the bar visible before animating it in; setFillAfter keeps the view at the animation's
     * final position.
     */
    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mErr_tip_txt, View.VISIBLE);
        Animation upShow = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        upShow.setFillAfter(true);
        mErr_tip_txt.startAnimation(upShow);
    }

    /**
     * The bar becomes GONE only when the exit animation ends, so showError still sees it as
     * visible until then and starts no second timer.
     */
    private void hideErrTip() {
        Animation upDismiss = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        upDismiss.setFillAfter(true);
        upDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErr_tip_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mErr_tip_txt, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErr_tip_txt.startAnimation(upDismiss);
    }

    //初始化View
    private void initDataView(TestEndDescReponseData.Condition data) {
        // A scope of one element gives an empty label here because createScopeStr needs two; the
        // setText calls below then fire the watchers, which redraw the label from the field
        // values.
        String[] condi_scope = data.getScope();
        String[] condi_scope_size = data.getScope_size();
        //刷新分值范围标记
        if (condi_scope_size == null || condi_scope_size.length == 0) {
            condi_scope_size = new String[]{SCORE_SIZE_BIG_SAME, SCORE_SIZE_BIG_SAME};
        }
        refreshScopeTag(condi_scope, condi_scope_size);

        if (condi_scope != null && condi_scope.length > 0) {
            //处理分值
            if (condi_scope.length == 1) {//如果只有一个元素，则起始默认填充该元素
                mStart_score_edit.setText(QuestionStructUtil.convertScore(condi_scope[0]));
            } else if (condi_scope.length == 2) {//如果有2个元素，则分别填充到起始和截止
                mStart_score_edit.setText(QuestionStructUtil.convertScore(condi_scope[0]));
                mEnd_score_edit.setText(QuestionStructUtil.convertScore(condi_scope[1]));
            }
        }

        //处理结束语内容
        parseImgDesc(mContent_edt, data.getDesc());
        // Falls back to the default ending text when the field is still empty after parsing the
        // stored description, as for a new condition.
        if (TextUtils.isEmpty(mContent_edt.getText().toString())) {
            mContent_edt.setText(getString(R.string.end_desc_default));
        }
    }

    /**
     * 显示错误提示
     *
     * @param startStr 含有分值范围起始
     * @param endStr   含有分值范围截止
     */
    private void refreshErr(String startStr, String endStr) {
        // Starting as valid means a null or empty list hides both labels; the loop keeps the first
        // non-valid result, so later ranges are not checked.
        int result = SCOPE_VALID;
        if (otherScopes != null && otherScopes.size() > 0) {
            for (int i = 0; i < otherScopes.size(); i++) {//只要有交叉则整体错误
                // Example: another range 10 to 20, inclusive at both ends, and this condition's
                // start inclusive; typing 20 and 30 gives 201, so only the start label shows.
                result = hasCross(startStr, endStr, otherScopes.get(i).t, otherScopes.get(i).v,
                        otherScopesSize.get(i).t, otherScopesSize.get(i).v);
                if (result != SCOPE_VALID) {
                    break;
                }
            }
        }
        switch (result) {
            case SCOPE_VALID://无交叉，即不报错
                mStart_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mStart_err_txt, View.GONE);
                mEnd_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEnd_err_txt, View.GONE);
                break;
            case SCOPE_ERR_SCOPE://报错
                mStart_err_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mStart_err_txt, View.VISIBLE);
                mEnd_err_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEnd_err_txt, View.VISIBLE);
                break;
            case SCOPE_ERR_ONLY_START:
                mStart_err_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mStart_err_txt, View.VISIBLE);
                mEnd_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEnd_err_txt, View.GONE);
                break;
            case SCOPE_ERR_ONLY_END:
                mStart_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mStart_err_txt, View.GONE);
                mEnd_err_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEnd_err_txt, View.VISIBLE);
                break;
            default://不报错
                mStart_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mStart_err_txt, View.GONE);
                mEnd_err_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEnd_err_txt, View.GONE);
        }
    }

    /**
     * 获取分值范围标记，并显示
     *
     * @param score_str 含有范围起始和截止，如果其中一个为空字符串“”，则表示没有
     * @param size      含有范围起始和截止对应的小于号或小于等于号
     */
    private void refreshScopeTag(String[] score_str, String[] size) {
        // An empty string, when neither score is usable, makes the label INVISIBLE, which keeps
        // its layout space.
        String text = createScopeStr(score_str, size);
        if (TextUtils.isEmpty(text)) {
            mScope_txt.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mScope_txt, View.INVISIBLE);
        } else {
            mScope_txt.setText(text);
            mScope_txt.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScope_txt, View.VISIBLE);
        }
    }

    //创建分值范围标签文字
    private String createScopeStr(String[] score_str, String[] size) {
        StringBuilder sb = new StringBuilder();
        // Only a two-element score array produces text, and size must then hold at least two
        // entries. Example: scores 10 and 20 with sizes lte and lt give start≤得分<end分, each score
        // passed through convertScore.
        if (score_str != null && score_str.length == 2) {
            boolean hasStart = !TextUtils.isEmpty(score_str[0]);
            boolean hasEnd = !TextUtils.isEmpty(score_str[1]);
            // Any code other than lt, including lte, is shown as ≤.
            String s0 = size[0].equals(SCORE_SIZE_BIG) ? "<" : "≤";
            String s1 = size[1].equals(SCORE_SIZE_BIG) ? "<" : "≤";
            if (hasStart && !hasEnd) {//范围为x<得分
                sb.append(QuestionStructUtil.convertScore(score_str[0])).append(s0).append("得分");
            } else if (hasStart && hasEnd) {//范围为x<得分<y
                sb.append(QuestionStructUtil.convertScore(score_str[0]))
                        .append(s0).append("得分")
                        .append(s1).append(QuestionStructUtil.convertScore(score_str[1])).append("分");
            } else if (!hasStart && hasEnd) {//范围为得分<y
                sb.append("得分").append(s1).append(QuestionStructUtil.convertScore(score_str[1])).append("分");
            }
        }
        return sb.toString();
    }


    @Override
    protected void onTitleBarRightBtnClick(View view) {
        //存在交叉错误
        if (mStart_err_txt.getVisibility() == View.VISIBLE
                || mEnd_err_txt.getVisibility() == View.VISIBLE) {
            // The overlap labels set by refreshErr serve as the validation result, so a visible
            // one stops the save without any message.
            return;
        }
        String desc = mContent_edt.getText().toString();
        String start_str = mStart_score_edit.getText().toString();
        String end_str = mEnd_score_edit.getText().toString();

        // Both scores are required on save, although the label and the overlap check accept one
        // alone.
        if (TextUtils.isEmpty(start_str)) {
            show(getString(R.string.start_score_empty), true);
            return;
        }
        if (TextUtils.isEmpty(end_str)) {
            show(getString(R.string.end_score_empty), true);
            return;
        }
        try {
            // Float.valueOf throws NumberFormatException for text that is not a number, which the
            // catch below reports.
            float start_f = Float.valueOf(start_str);
            float end_f = Float.valueOf(end_str);
            // Each score must lie within -1000 to 1000 inclusive, and the end may equal the start
            // but not be below it.
            if (start_f < -1000 || start_f > 1000) {
                show(getString(R.string.score_scope_invalid), true);
                return;
            }
            if (end_f < -1000 || end_f > 1000) {
                show(getString(R.string.score_scope_invalid), true);
                return;
            }
            if (end_f < start_f) {
                show(getString(R.string.start_end_score_invalid), true);
                return;
            }
            // The length limit applies to the content after delHolderTag and HTML tag removal.
            if (CommonUtils.delHTMLTag(delHolderTag(desc)).length() > 9999) {
                show(getString(R.string.end_too_much), true);
                return;
            }

            //上传图片，并构建json，点击设置发送请求
            uploadPics(desc, dst -> saveDescCondition(generatePostJsonString(dst)));
        } catch (NumberFormatException exception) {
            show("数值格式错误", true);
        }
    }

    /**
     * 保存条件
     *
     * @param desc
     */
    private void saveDescCondition(String desc) {
        ServerRequest request;
        if (isCreateNew) {//创建请求
            request = Api.createEndDescCondition(pid, desc);
        } else {//编辑请求
            request = Api.editEndDescCondition(condition.getId(), desc);
        }

        show(getString(R.string.saving), false);
        // The response body is not used; success posts the update event and closes the screen,
        // while an error keeps it open after the base handler runs, and both hide the progress.
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                //通知结束语已更新
                EventBus.getDefault().post(new TestDefaultEndDescUpdateMessageEvent());
                finish();
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                hideProgress();
            }
        });
    }

    /**
     * 构建请求json字符串
     *
     * @param htmlContent 完整的html字符串
     * @return
     */
    private String generatePostJsonString(String htmlContent) {
        // Scores are read again from the fields; onTitleBarRightBtnClick has already checked that
        // both parse.
        String start_str = mStart_score_edit.getText().toString();
        String end_str = mEnd_score_edit.getText().toString();

        JSONObject json = new JSONObject();
        try {
            //对内容文字进行转换
            htmlContent = CommonUtils.convert2HtmlV2(htmlContent);

            json.put("content", htmlContent);

            // scope is sent as a two-float array of start and end; the comparators are not part of
            // the body. If a JSONException or NumberFormatException occurs, the returned string
            // holds only the keys put before it.
            json.put("scope", new JSONArray(Arrays.asList(new Float[]{Float.valueOf(start_str), Float.valueOf(end_str)})));
            LogUtil.e("content", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //1为拍照，2为相册
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The camera result carries no URI, so the file URI kept by selectPhotoManager is
            // used; a gallery URI is converted first and skipped when absent.
            insertPic(selectPhotoManager.getFileUri(), mContent_edt);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    insertPic(selectPhotoManager.convertGallaryUri(this, uri), mContent_edt);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        // The caret position is read before any action, so the placeholder goes where the user
        // left the caret.
        int index = mContent_edt.getSelectionEnd();

        switch (v.getId()) {
            case R.id.gallery_img:
                selectPhotoManager.openPhoto(false);
                break;
            case R.id.shot_img:
                selectPhotoManager.checkAndOpenCamera();
                break;
            case R.id.score_img:
                // The first press hides the tip and stores the flag, so bindViews keeps it hidden
                // on later visits.
                if (tip_view.getVisibility() == View.VISIBLE) {
                    Caches.put(CacheKey.CLICK_INSERT_SCORE_TIP, true);
                    tip_view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tip_view, View.GONE);
                }
                Editable t = mContent_edt.getText();
                // Inserts at the caret; setText then applies the same Editable again, which runs
                // the content watcher and its length cap.
                t.insert(index, SCORE_PLACEHOLDER);
                mContent_edt.setText(t);
                break;
        }
    }

    /**
     * 判断两个区间是否交叉
     *
     * @param mystart_str
     * @param myend_str
     * @param start_str
     * @param end_str
     * @return 201表示只有起始交叉，202表示只有截止交叉，203表示都交叉或包含已设置范围，200表示没交叉
     */
    private int hasCross(String mystart_str, String myend_str,
                         String start_str, String end_str, String size_start_str, String size_end_str) {
        //先判断起始和截止是否在已设置的范围内，再用转换后的值比较边界
        boolean mystart_in = inScope(mystart_str, start_str, end_str, size_start_str, size_end_str);
        boolean myend_in = inScope(myend_str, start_str, end_str, size_start_str, size_end_str);

        // mystart_in and myend_in are false when any value fails to parse, so an empty field never
        // counts as inside.
        float mystart_f;
        float myend_f;

        // An empty or non-numeric start leaves only the end to test: 202 if it lies inside the
        // other range, otherwise 200. The end is handled the same way below, giving 201 or 200.
        try {
            mystart_f = Float.valueOf(mystart_str);
        } catch (NumberFormatException exception) {
            if (myend_in) {
                return SCOPE_ERR_ONLY_END;
            } else {
                return SCOPE_VALID;
            }
        }
        try {
            myend_f = Float.valueOf(myend_str);
        } catch (NumberFormatException exception) {
            if (mystart_in) {
                return SCOPE_ERR_ONLY_START;
            } else {
                return SCOPE_VALID;
            }
        }

        float start_f;//已设置过范围的起始和截止
        float end_f;
        try {
            start_f = Float.valueOf(start_str);
            end_f = Float.valueOf(end_str);

            // size_start and size_end are this condition's own comparators, inclusive by default;
            // size_start_str and size_end_str belong to the other range.
            String size_start = SCORE_SIZE_BIG_SAME;
            String size_end = SCORE_SIZE_BIG_SAME;
            if (condition.getScope_size() != null && condition.getScope_size().length == 2) {
                size_start = condition.getScope_size()[0];
                size_end = condition.getScope_size()[1];
            }

            //不交叉1：起始不小于已设置的范围截止
            if (SCORE_SIZE_BIG.equals(size_end_str) && mystart_f >= end_f) {
                return SCOPE_VALID;
            }
            // When the other range's end is inclusive, touching it is allowed only if this start
            // is strict: against 10 to 20, a start of 20 is clear with lt but overlaps with lte.
            if (!SCORE_SIZE_BIG.equals(size_end_str)) {
                if (SCORE_SIZE_BIG.equals(size_start) && (mystart_f >= end_f)) {
                    return SCOPE_VALID;
                }
                if (SCORE_SIZE_BIG_SAME.equals(size_start) && (mystart_f > end_f)) {
                    return SCOPE_VALID;
                }
            }

            //不交叉2：截止不大于已设置的范围起始
            if (SCORE_SIZE_BIG.equals(size_start_str) && myend_f <= start_f) {
                return SCOPE_VALID;
            }
            // Same rule at the lower side: an inclusive other start may equal this end only if
            // this end is strict.
            if (!SCORE_SIZE_BIG.equals(size_start_str)) {
                if (SCORE_SIZE_BIG.equals(size_end) && (myend_f <= start_f)) {
                    return SCOPE_VALID;
                }
                if (SCORE_SIZE_BIG_SAME.equals(size_end) && (myend_f < start_f)) {
                    return SCOPE_VALID;
                }
            }

            if (mystart_in && myend_in) {//全部交叉
                return SCOPE_ERR_SCOPE;
            }
            if (mystart_in && !myend_in) {//只有起始交叉
                return SCOPE_ERR_ONLY_START;
            }
            if (!mystart_in && myend_in) {//只有截止交叉
                return SCOPE_ERR_ONLY_END;
            }
        } catch (NumberFormatException e) {
            // An other range whose bounds do not parse counts as no overlap.
            return SCOPE_VALID;
        }
        //两端都不在已设置范围内但区间重叠，即包含已设置的范围
        return SCOPE_ERR_SCOPE;
    }

    //判断score分数是否在mystart_f和myend_f范围内
    private boolean inScope(String score_str, String mystart_f_str, String myend_f_str,
                            String size_start_str, String size_end_str) {
        // Returns false for any unparsable value, since the catch below maps NumberFormatException
        // to false.
        try {
            float score_f = Float.valueOf(score_str);
            float mystart_f = Float.valueOf(mystart_f_str);
            float myend_f = Float.valueOf(myend_f_str);
            if (mystart_f > myend_f) {//首先保证起始不大于截止，否则一定不在范围内
                return false;
            }
            // The comparator pair decides which ends are open; any pair not matched here,
            // including lte with lte, falls through to the closed test. Example: range 10 to 20
            // with lt and lte holds 20 but not 10.
            if (SCORE_SIZE_BIG.equals(size_start_str) && SCORE_SIZE_BIG_SAME.equals(size_end_str)) {//mystart_f < 分数 <= myend_f
                if (score_f > mystart_f && score_f <= myend_f) {
                    return true;
                } else {
                    return false;
                }
            } else if (SCORE_SIZE_BIG.equals(size_start_str) && SCORE_SIZE_BIG.equals(size_end_str)) {//mystart_f < 分数 < myend_f
                if (score_f > mystart_f && score_f < myend_f) {
                    return true;
                } else {
                    return false;
                }
            } else if (SCORE_SIZE_BIG_SAME.equals(size_start_str) && SCORE_SIZE_BIG.equals(size_end_str)) {//mystart_f <= 分数 < myend_f
                if (score_f >= mystart_f && score_f < myend_f) {
                    return true;
                } else {
                    return false;
                }
            }
            if (score_f >= mystart_f && score_f <= myend_f) {//默认两边都是相等
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException exception) {
            return false;
        }
    }

}
