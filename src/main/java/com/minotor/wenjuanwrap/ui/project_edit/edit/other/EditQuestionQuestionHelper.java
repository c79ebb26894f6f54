/*
 * Creates new survey questions and reopens existing ones for editing, handing each to the editor
 * screen that matches its kind. addNewQuestion builds a Question_list with preset title, type
 * code, display attributes and starter options, attaches it with project context to an Intent, and
 * starts the matching editor. For some kinds it instead creates a page or opens a photo or text
 * import flow, and most paths end by sending an analytics event. editAfterCheck sends an existing
 * question to its editor, chosen by a numeric editor code. Both methods start editors through
 * startActivityWithPopAnim, which adds the slide-in transition.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.other;

import android.Manifest;
import android.content.Intent;

import com.growingio.android.sdk.collection.GrowingIO;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.GridQuestionType;
import com.minotor.wenjuanwrap.models.ScaleTag;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Custom_attr;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Custom_attr3;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Data;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Option_list;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Question_list;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Questionpage_list;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.DateTimeAddressQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.FillingQuestionActivityV2;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.GoodsQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.HorizontalFillingQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.MatrixChoiceQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.MultipleFillingQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.NPSQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.RemarkQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.ScaleQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.ScaleTagFactory;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.ScoreQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.UploadQuestionActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.VoteQuestionActivityV2;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OCRSelectPhotoActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.OCRDate;
import com.minotor.wenjuanwrap.utils.BigDataTemp;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ActionSheetDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
  Description：
   与新增或编辑问题有关的业务
 */
public class EditQuestionQuestionHelper {

    /**
     * Fills a new question for the chosen grid kind and opens its editor. It puts the question on
     * the last page, after that page's current questions. Many kinds share one question_type code
     * and are told apart only by disp_type. For example, single choice, dropdown, sex, age and
     * judge all use code 2 and all open VoteQuestionActivityV2.
     */
    public static void addNewQuestion(final EditProjectActivityV2 context, GridQuestionType type, Data data, final String sceneType, final String pid, ArrayList<Question_list> list) {
        // With no project data there is nowhere to put the question, so the method returns before
        // any intent or analytics event is made.
        if (data == null)
            return;
        // A new question needs a page id. An empty or null id list ends the call silently, with no
        // analytics event.
        final List<String> questionpage_id_list = data.getQuestionpage_id_list();
        if (questionpage_id_list == null || questionpage_id_list.size() == 0)
            return;
        // Read without a null or size check. Its last entry's question id list later gives the
        // insertion index, so this list must hold at least one page.
        List<Questionpage_list> questionpage_list = data.getQuestionpage_list();
        /* 根据问题类型，创建新增问题并跳转到编辑页面*/
        final Intent intent = new Intent();
        Question_list question_list = new Question_list();
        Custom_attr3 custom_attr = new Custom_attr3();
        // Applies to every kind in an "assess" scene, because it runs before the switch picks the
        // kind.
        if ("assess".equals(sceneType)) {
            custom_attr.setAnswer_score("off");
        }
        // Stays empty for PHOTO_IMPORT and TEXT_IMPORT, which never set it, so the analytics event
        // at the end reports an empty q_type for them.
        String questionType = "";
        question_list.setTitle("");/*问题标题*/
        // Starts empty. Each case that needs options appends them to this list after it has been
        // set on the question, so the options are never added here directly.
        List<Option_list> optionList = new ArrayList<>();
        question_list.setOption_list(optionList);
        question_list.setHas_open_option(false);
        question_list.setProject_id(pid);
        // Takes the last page id. With ids [p1, p2, p3] the new question goes to p3, which matches
        // the page whose question count gives newQuestionIndex below.
        question_list.setQuestionpage_id(questionpage_id_list.get(questionpage_id_list.size() - 1));/*默认添加到列表的最后一页*/
        question_list.setCustom_attr_data(custom_attr);
        // These extras are common to every editor case. The switch below keeps changing
        // question_list, custom_attr and optionList after this point, and the editor is started
        // only at the end of each case.
        intent.putExtra("projectionId", pid);
        intent.putExtra("project", question_list);
        // Marks the editor as creating rather than editing, in contrast to editAfterCheck, which
        // sends "position" instead.
        intent.putExtra("isNew", true);
        // The new index is the last page's current question count. If that page holds 3 questions,
        // the index is 3 and the new question lands after them.
        intent.putExtra("newQuestionIndex", questionpage_list.get(questionpage_list.size() - 1).getQuestion_id_list().size());/*新问题的位置*/
        intent.putExtra("projectAttr", data.getCustom_attr());
        intent.putExtra("project_type", sceneType);
        // Every editor case ends with startActivityWithPopAnim. PAGE, PHOTO_IMPORT and TEXT_IMPORT
        // are the exceptions: they start no question editor, or start one without the pop
        // animation. Kinds with no case fall through to the analytics event with an empty label.
        switch (type.getType()) {
            case SINGLE_CHOOSE:
                questionType = context.getString(R.string.question_type_single);
                // Two blank options give the editor a minimum starting pair. MULTI_CHOOSE and
                // ORDER build the same pair and differ only by type code.
                question_list.setQuestion_type(2);/*投票题*/
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case MULTI_CHOOSE:
                questionType = context.getString(R.string.question_type_multi);
                question_list.setQuestion_type(3);/*多选题*/
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case FILLING:
                questionType = context.getString(R.string.question_type_filling);
                question_list.setQuestion_type(6);
                // A single-line blank with one option of 1 row by 20 columns. ANSWER uses
                // "textarea" with 5 rows for longer text.
                custom_attr.setBlank_type("single");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("选项1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(20);
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case DROPDOWN:
                questionType = context.getString(R.string.question_type_dropdown);
                // Shares code 2 with single choice. Only the disp_type "dropdown" set after the
                // loop makes it render as a dropdown.
                question_list.setQuestion_type(2);
                /*投票题 占位*/
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                custom_attr.setDisp_type("dropdown");/*dropdown类型*/
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case SCORE:
                questionType = context.getString(R.string.question_type_score);
                question_list.setQuestion_type(50);
                // The score range is stored as strings, here 1 to 5. NPS uses 0 to 10 with the
                // same fields.
                custom_attr.setMin_answer_num("1");/*最小分值*/
                custom_attr.setMax_answer_num("5");/*最大分值*/
                // In a satisfaction scene the score question becomes a satisfaction score: three
                // scale labels are set and the blank title is replaced with the satisfaction
                // title.
                if ("satisfaction".equals(sceneType)) {
                    custom_attr.setIs_satis_score(true);/*满意度*/
                    custom_attr.setDesc_left("不同意");
                    custom_attr.setDesc_right("非常同意");
                    custom_attr.setDesc_middle("一般");
                    question_list.setTitle(context.getString(R.string.scale_title_sati));
                }
                /*分值题 占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("选项1");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, ScoreQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case NPS:
                questionType = context.getString(R.string.question_type_nps);
                question_list.setTitle(context.getString(R.string.nps_title_default));
                question_list.setQuestion_type(50);/*题目类型分值题*/
                custom_attr.setMin_answer_num("0");/*最小分值*/
                custom_attr.setMax_answer_num("10");/*最大分值*/
                // disp_type "nps_score" is what separates this from a plain SCORE question, which
                // has the same type code 50.
                custom_attr.setDisp_type("nps_score");
                if ("satisfaction".equals(sceneType)) {
                    custom_attr.setIs_satis_score(true);/*满意度*/
                }
                /*分值题 占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("选项1");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, NPSQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case GOODS:
                questionType = context.getString(R.string.question_type_goods);
                question_list.setTitle(context.getString(R.string.question_type_goods));
                question_list.setQuestion_type(105);
                /*占位*/
                custom_attr.setShow_stock("on");
                custom_attr.setAllow_null("on");
                custom_attr.setShow_underline_price("on");
                custom_attr.setShow_unit_price("on");
                // Reads the project's custom attributes without a null check. The editor receives
                // the money_collect flag only when the value is exactly "on"; any other value or
                // null leaves the extra absent.
                if ("on".equals(data.getCustom_attr().getMoney_collect())) {
                    intent.putExtra("money_collect", true);
                }
                // A JSONException is only printed. The event is still tracked below, possibly
                // without the sceneType dimension.
                JSONObject eventAttr = new JSONObject();
                try {
                    eventAttr.put("sceneType", sceneType);/*场景类型做维度*/
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GrowingIO.getInstance().track("Android_q_goods",eventAttr);
                intent.setClass(context, GoodsQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case REMARK:
                questionType = context.getString(R.string.question_type_remark);
                // Adds no options, so the question carries the empty list created above.
                question_list.setQuestion_type(70);/*评论题*/
                question_list.setTitle("");
                intent.setClass(context, RemarkQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case SINGLE_SCORE:
                questionType = context.getString(R.string.question_type_single_score);
                question_list.setQuestion_type(2);
                custom_attr.setDisp_type("score_single");
                question_list.setTitle(context.getString(R.string.scale_title_sati));
                // Five fixed agreement labels from "不同意" to "同意". The else branch covers i = 4.
                for(int i = 0; i < 5; i ++) {
                    Option_list option_list = new Option_list();
                    if(i == 0) {
                        option_list.setTitle("不同意");
                    } else if(i == 1) {
                        option_list.setTitle("不太同意");
                    } else if(i == 2) {
                        option_list.setTitle("一般");
                    } else if(i == 3) {
                        option_list.setTitle("基本同意");
                    } else {
                        option_list.setTitle("同意");
                    }
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    // Each option scores its position plus one. For example, i = 0 gives the
                    // string "1", parsed to 1.0f, and i = 4 gives 5.0f. The first label scores
                    // lowest.
                    itemAttr.setScore(Float.parseFloat(String.valueOf(i + 1)));
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case MOBILE:
                questionType = context.getString(R.string.question_type_mobile);
                // A fill-in question, type 6. The mobile check is set twice: as disp_type on the
                // question and as checkmethod on its single option. EMAIL below follows the same
                // shape with "email".
                question_list.setQuestion_type(6);
                question_list.setTitle(context.getString(R.string.question_type_mobile));
                custom_attr.setBlank_type("single");
                custom_attr.setDisp_type("mobile");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(20);
                    itemAttr.setCheckmethod("mobile");
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case EMAIL:
                questionType = context.getString(R.string.question_type_email);
                question_list.setQuestion_type(6);
                question_list.setTitle(context.getString(R.string.question_type_email));
                custom_attr.setBlank_type("single");
                custom_attr.setDisp_type("email");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(20);
                    itemAttr.setCheckmethod("email");
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case WORK_ID:
                questionType = context.getString(R.string.question_type_work_id);
                // WORK_ID, NAME and STUDENT_ID use a 10-column option and, unlike FILLING, MOBILE
                // and EMAIL, set no blank_type.
                question_list.setQuestion_type(6);
                question_list.setTitle(context.getString(R.string.question_type_work_id));
                custom_attr.setDisp_type("employee_id");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(10);
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case NAME:
                questionType = context.getString(R.string.question_type_name);
                question_list.setQuestion_type(6);
                question_list.setTitle("姓名");
                custom_attr.setDisp_type("name");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(10);
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case STUDENT_ID:
                questionType = context.getString(R.string.question_type_stu_id);
                question_list.setQuestion_type(6);
                question_list.setTitle(context.getString(R.string.question_type_stu_id));
                custom_attr.setDisp_type("student_id");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(1);
                    itemAttr.setText_col(10);
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case SEX:
                questionType = context.getString(R.string.question_type_sex);
                question_list.setTitle(context.getString(R.string.question_type_sex));
                question_list.setQuestion_type(2);
                custom_attr.setDisp_type("sex");
                // Only two iterations run, so the if/else-if covers every index: 0 is "男" and 1 is
                // "女".
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    if (i == 0) {
                        option_list.setTitle("男");
                    } else if (i == 1) {
                        option_list.setTitle("女");
                    }
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case AGE:
                questionType = context.getString(R.string.question_type_age);
                question_list.setQuestion_type(2);
                question_list.setTitle("您的年龄是？");
                custom_attr.setDisp_type("age");
                // The loop bound 7 matches this array's length. Changing the array without
                // changing the bound would skip entries or throw. CLASS, DEPARTMENT and JUDGE use
                // the same pattern with bounds 2, 9 and 2.
                String[] ages = {"18岁以下", "18~24岁", "25~30岁", "31~40岁", "41~50岁", "51~60岁", "61岁及以上"};
                for (int i = 0; i < 7; i++) {
                    String option = ages[i];
                    Option_list option_list = new Option_list();
                    option_list.setTitle(option);
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case WORK_AGE:
                questionType = context.getString(R.string.question_type_work_age);
                question_list.setTitle("您的工作年限是？");
                question_list.setQuestion_type(2);
                custom_attr.setDisp_type("work_age");
                // These five options get only a title. Unlike most other choice kinds, they set
                // neither is_open nor a Custom_attr.
                for (int i = 0; i < 5; i++) {
                    Option_list option_list = new Option_list();
                    if(i == 0) {
                        option_list.setTitle("1年以内");
                    } else if(i == 1) {
                        option_list.setTitle("1~3年（含）");
                    } else if(i == 2) {
                        option_list.setTitle("3~5年（含）");
                    } else if(i == 3) {
                        option_list.setTitle("5~10年（含）");
                    } else {
                        option_list.setTitle("10年以上");
                    }
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case CLASS:
                questionType = context.getString(R.string.question_type_class);
                question_list.setTitle("你所在的班级是");
                question_list.setQuestion_type(2);
                custom_attr.setDisp_type("class");
                String[] classes = {"一班", "二班"};
                for (int i = 0; i < 2; i++) {
                    String option = classes[i];
                    Option_list option_list = new Option_list();
                    option_list.setTitle(option);
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case DEPARTMENT:
                questionType = context.getString(R.string.question_type_department);
                question_list.setTitle(context.getString(R.string.question_type_department));
                question_list.setQuestion_type(2);
                custom_attr.setDisp_type("department");
                String[] names = {"生产部", "产品部", "设计部", "市场部", "销售部", "客服部", "人力资源部", "财务部", "行政部",};
                for (int i = 0; i < 9; i++) {
                    String option = names[i];
                    Option_list option_list = new Option_list();
                    option_list.setTitle(option);
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case DATE:
                questionType = context.getString(R.string.question_type_date);
                question_list.setTitle(context.getString(R.string.question_type_date));
                // Date, time, upload, horizontal filling and multiple filling all use type 95,
                // separated by disp_type. Date and address also set drop_type, while time does
                // not.
                question_list.setQuestion_type(95);/*时间日期题*/
                custom_attr.setDisp_type("date");
                custom_attr.setDrop_type("date");
                /*日期题 占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle(context.getString(R.string.question_type_date));
                    optionList.add(option_list);
                }
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case TIME:
                questionType = context.getString(R.string.question_type_time);
                question_list.setTitle(context.getString(R.string.question_type_time));
                question_list.setQuestion_type(95);
                custom_attr.setDisp_type("time");
                /*占位 */
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    if (i == 0) {
                        option_list.setTitle("时");
                    } else
                        option_list.setTitle("分");
                    optionList.add(option_list);
                }
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case ADDRESS:
                questionType = context.getString(R.string.question_type_address);
                question_list.setTitle(context.getString(R.string.question_type_address));
                // Address uses its own type 8, with four placeholder levels from province down to
                // street in fixed order.
                question_list.setQuestion_type(8);/*地址题*/
                custom_attr.setDisp_type("address");
                custom_attr.setDrop_type("address");
                /*占位 */
                for (int i = 0; i < 4; i++) {
                    Option_list option_list = new Option_list();
                    if (i == 0) {
                        option_list.setTitle("省份");
                    } else if (i == 1) {
                        option_list.setTitle("城市");
                    } else if (i == 2) {
                        option_list.setTitle("区/县");
                    } else if (i == 3) {
                        option_list.setTitle("街道");
                    }
                    optionList.add(option_list);
                }
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case UPLOAD_IMG:
                questionType = context.getString(R.string.question_type_upload_img);
                question_list.setQuestion_type(95);
                question_list.setTitle(context.getString(R.string.upload_img_title_default));
                custom_attr.setDisp_type("image_upload");
                /*占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle(context.getString(R.string.question_type_upload_img));
                    optionList.add(option_list);
                }
                // upload_type repeats the disp_type set above. When the question is edited later,
                // editAfterCheck code 10 reads disp_type back and passes it the same way.
                intent.putExtra("upload_type", "image_upload");
                intent.setClass(context, UploadQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case UPLOAD:
                questionType = context.getString(R.string.question_type_upload);
                question_list.setQuestion_type(95);
                question_list.setTitle(context.getString(R.string.upload_title_default));
                custom_attr.setDisp_type("upload_file");
                /*占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle(context.getString(R.string.question_type_upload));
                    optionList.add(option_list);
                }
                intent.putExtra("upload_type", "upload_file");
                intent.setClass(context, UploadQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case PAGE:
                questionType = context.getString(R.string.question_type_page);
                // Creates a page in the activity instead of opening an editor. The built question
                // and intent are discarded, but the analytics event below still fires with the
                // page label.
                context.createPage(pid);
                break;
            case JUDGE:
                questionType = context.getString(R.string.question_type_judge);
                question_list.setQuestion_type(2);
                question_list.setTitle(context.getString(R.string.judge_title));
                custom_attr.setDisp_type("judge");
                String[] judges = {"是", "否"};
                for (int i = 0; i < 2; i++) {
                    String option = judges[i];
                    Option_list option_list = new Option_list();
                    option_list.setTitle(option);
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case ORDER:
                questionType = context.getString(R.string.question_type_order);
                // Ordering uses type 60 yet opens the vote editor, starting with two blank options
                // like single choice.
                question_list.setQuestion_type(60);
                /*占位*/
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case ANSWER:
                questionType = context.getString(R.string.question_type_answer);
                question_list.setQuestion_type(6);
                question_list.setTitle(context.getString(R.string.answer_title));
                custom_attr.setDisp_type("short_answer");
                // "textarea" with 5 rows by 20 columns gives a larger answer box than the
                // single-line FILLING blank.
                custom_attr.setBlank_type("textarea");
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("A1");
                    option_list.setIs_open(false);
                    Custom_attr itemAttr = new Custom_attr();
                    itemAttr.setText_row(5);
                    itemAttr.setText_col(20);
                    option_list.setCustom_attr(itemAttr);
                    optionList.add(option_list);
                }
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case SCALE:
                questionType = context.getString(R.string.question_type_scale);
                question_list.setTitle(context.getString(R.string.scale_title));/*问题标题*/
                question_list.setQuestion_type(50);/*题目类型分值题*/
                custom_attr.setMin_answer_num("1");/*最小分值*/
                custom_attr.setMax_answer_num("5");/*最大分值*/
                custom_attr.setDisp_type("scale");
                // The factory supplies the scale tag and both end descriptions. The circle display
                // and the 1 to 5 range are set here directly.
                ScaleTag tag = ScaleTagFactory.createTag(2);
                custom_attr.setScale_tag(tag.getScale_tag());
                custom_attr.setDesc_left(tag.getDescLeft());
                custom_attr.setDesc_right(tag.getDescRight());
                custom_attr.setScore_display("circle");
                /*分值题 占位 */
                for (int i = 0; i < 1; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("选项1");
                    option_list.setIs_open(false);
                    optionList.add(option_list);
                }
                // Runs after the options are added. In a satisfaction scene it replaces the scale
                // title set at the top of this case.
                if ("satisfaction".equals(sceneType)) {
                    custom_attr.setIs_satis_score(true);/*满意度*/
                    question_list.setTitle(context.getString(R.string.scale_title_sati));
                }
                intent.setClass(context, ScaleQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case HORZ_FILLING:
                questionType = context.getString(R.string.question_type_horz_filling);
                question_list.setQuestion_type(95);
                question_list.setTitle("");
                custom_attr.setDisp_type("horz_blank");
                custom_attr.setHorz_blank_style("underscore");
                // The horizontal blank starts with no options and empty content, leaving both for
                // the editor to fill.
                custom_attr.setHorz_blank_content("");
                intent.setClass(context, HorizontalFillingQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case MULTIPLE_FILLING:
                questionType = context.getString(R.string.question_type_multiple_filling);
                question_list.setQuestion_type(95);
                question_list.setTitle("");
                // disp_type is set to null explicitly, so no display variant is stored for
                // multiple filling.
                custom_attr.setDisp_type(null);
                for (int i = 0; i < 2; i++) {
                    Option_list option_list = new Option_list();
                    option_list.setTitle("");
                    option_list.setIs_open(false);
                    option_list.setCustom_attr(new Custom_attr());
                    optionList.add(option_list);
                }
                intent.setClass(context, MultipleFillingQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case PHOTO_IMPORT:
                // When the OCR limit is reached, a message is shown and the method returns here,
                // so no dialog opens and no analytics event is sent.
                if (OCRDate.getInstance().isOverMax()) {
                    context.show(context.getString(R.string.ocr_baidu_max),true);
                    return;
                }
                // Cancelable sheet with three items. Each item acts only when tapped, after this
                // method has already returned and sent its event.
                ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(true);
                dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Reuses the outer intent, which still holds the new-question extras added
                        // above. The import extras are added to them, and the activity starts
                        // without the pop animation.
                        intent.setClass(context, CameraActivity.class);
                        intent.putExtra("import_mode", 202);
                        intent.putExtra("projectionId", pid);
                        intent.putExtra("project_type", QuestionStructUtil.convertSceneType2CreateType(sceneType));
                        intent.putExtra("outputFilePath", FileUtils.getTempFile().getAbsolutePath());
                        intent.putExtra("contentType", "general");
                        context.startActivity(intent);
                    }
                });
                dialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // requestEachCombined reports one combined result for the requested
                        // permission. A denial does nothing. The gallery path builds a fresh
                        // intent, so none of the new-question extras go with it.
                        RxPermissions rxPermissions = new RxPermissions(context);
                        rxPermissions
                                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) {
                                        if (permission.granted) {
                                            Intent intent = new Intent(context, OCRSelectPhotoActivity.class);
                                            intent.putExtra("wj_data", 9);
                                            intent.putExtra("projectionId", pid);
                                            intent.putExtra("project_type", QuestionStructUtil.convertSceneType2CreateType(sceneType));
                                            intent.putExtra("import_mode", 202);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                    }
                });
                // The cancel item's listener does nothing.
                dialog.addSheetItem("取消", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    }
                });
                dialog.show();
                break;
            case TEXT_IMPORT:
                // Like the camera item, this reuses the outer intent with its new-question extras
                // and starts without the pop animation. The scene type is converted for import,
                // while the editor cases pass sceneType unchanged.
                intent.setClass(context, ImportEditActivity.class);
                intent.putExtra("import_mode", 202);
                intent.putExtra("project_type", QuestionStructUtil.convertSceneType2CreateType(sceneType));
                intent.putExtra("projectionId", pid);
                context.startActivity(intent);
                break;
        }
        // Reached by every case, including PAGE and both imports. It is skipped only by the early
        // returns for null data, no pages, or the OCR limit.
        Map<String, String> map = new HashMap<String, String>();
        map.put("q_type", questionType);
        MobclickAgent.onEvent(context, "edit_project_add_new", map);
    }

    /**
     * Opens the editor for an existing question. The editor is chosen by an editor-kind code, not
     * by the question's type code. currentQuestionIndex must be a valid index into list, because
     * it is read with get before any check. The data must be non-null, because its custom
     * attributes are read at once.
     */
    public static void editAfterCheck(final EditProjectActivityV2 context, int currentQuestionIndex, int type, Data data, String sceneType, String pid, ArrayList<Question_list> list) {
        final Intent intent = new Intent();
        intent.putExtra("projectionId", pid);
        // Only the selected question goes into the intent. The whole list is stored beforehand as
        // Gson JSON through BigDataTemp.
        intent.putExtra("project", list.get(currentQuestionIndex));
        // Written before the switch, so codes with no case, such as 3 or 12, still store the list
        // but open nothing.
        BigDataTemp.put(context, CommonUtils.getGson().toJson(list));
        // "position" identifies an existing question, in place of the isNew and newQuestionIndex
        // extras used when adding.
        intent.putExtra("position", currentQuestionIndex);
        intent.putExtra("projectAttr", data.getCustom_attr());
        intent.putExtra("project_type", sceneType);
        // Several codes share an editor: 8, 9 and 11 all open DateTimeAddressQuestionActivity.
        // Code 14 opens the matrix editor, which addNewQuestion never opens.
        switch (type) {
            case 2:
                intent.setClass(context, VoteQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 4:
                intent.setClass(context, FillingQuestionActivityV2.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 5:
                intent.setClass(context, ScoreQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 6:
                intent.setClass(context, NPSQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 7:
                intent.setClass(context, RemarkQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 8:/*日期，时间，地址*/
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 9:
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 10:
                // Passes the stored disp_type back as upload_type, for example "image_upload" or
                // "upload_file" as set when the question was added. The question must have custom
                // attribute data for this read to work.
                String uploadType = list.get(currentQuestionIndex).getCustom_attr_data().getDisp_type();
                intent.putExtra("upload_type", uploadType);
                intent.setClass(context, UploadQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 11:
                intent.setClass(context, DateTimeAddressQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 13:
                intent.setClass(context, ScaleQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 14:
                intent.setClass(context, MatrixChoiceQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 16:
                intent.setClass(context, MultipleFillingQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 17:
                intent.setClass(context, HorizontalFillingQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
            case 18:
                // Same money_collect rule as the GOODS case when adding: the flag is sent only
                // when the value is exactly "on".
                if ("on".equals(data.getCustom_attr().getMoney_collect())) {
                    intent.putExtra("money_collect", true);
                }
                intent.setClass(context, GoodsQuestionActivity.class);
                startActivityWithPopAnim(context, intent);
                break;
        }
    }

    /**
     * Starts the given intent and then slides the new screen in with actionsheet_dialog_in, while
     * the current screen uses no_anim. overridePendingTransition must come straight after
     * startActivity to apply to this transition. A null intent returns quietly, with no screen and
     * no animation.
     */
    private static void startActivityWithPopAnim(BaseActivity context, Intent intent) {
        if (null == intent) {
            return;
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.no_anim);
    }
}
