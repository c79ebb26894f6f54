/*
 * Static helpers that read a project's question and option data. They find correct options from
 * their flags, sum or take the maximum of their scores, and turn scores into display text. They
 * also map a numeric question type plus its display subtype to a Chinese type name, then test that
 * name against fixed tables to decide which editor features apply: jump logic, scoring, relations
 * and queries. Because those checks go through convert2ZhName, the tables only work while their
 * strings match its output exactly. Other helpers map category, scene and error-code values to
 * survey types, create types or messages, and normalize end-of-test conditions; the only fields
 * are fixed lookup tables.
 */
package com.minotor.wenjuanwrap.utils;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.widget.question_set.strategy.IJumpSet;
import com.minotor.wenjuanwrap.widget.question_set.strategy.MultipleJumpSet;
import com.minotor.wenjuanwrap.widget.question_set.strategy.SingleJumpSet;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static; the lookup tables are built once when the class loads and are only read
 * afterwards.
 */
public class QuestionStructUtil {

    /**
     * Returns true only for the exact string "2"; null, empty or any other text, including " 2",
     * gives false.
     */
    public static boolean isTest(String is_test){
        boolean result = true;
        if (TextUtils.isEmpty(is_test)){
            result = false;
        }else {
            if (!is_test.equals("2")){
                result = false;
            }
        }
        return result;
    }

    /**
     * True only when scene_type equals the server code of the exam scene type.
     */
    public static boolean isTestAccordingSceneType(String scene_type){
        return SceneType.SCENE_TYPE_EXAM.getServerCode().equals(scene_type);
    }

    /**
     * An option counts as correct only when its flag is exactly "1"; null, empty, "0" or " 1" are
     * all not correct.
     */
    public static boolean isCorrectAnswer(String answer){
        boolean result = true;
        if (TextUtils.isEmpty(answer)){
            result = false;
        }else {
            if (!answer.equals("1")){
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the index of the first option whose custom_attr exists and whose flag is "1"; later
     * correct options are ignored. Example: flags ["0","1","1"] give 1. A null list or no correct
     * option gives -1.
     */
    public static int findOnlyCorrectIndex(List<ProjectResponseData.Option_list> options){
        int index = -1;
        if (options!=null){
            for (int i = 0;i<options.size();i++){
                ProjectResponseData.Option_list option_item = options.get(i);
                if (option_item.getCustom_attr()!=null &&
                        QuestionStructUtil.isCorrectAnswer(option_item.getCustom_attr().getIs_correct())){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Keeps options with a non-zero score, negative ones included, in list order; a null list
     * gives an empty list. Unlike findOnlyCorrectIndex, it reads custom_attr with no null check,
     * so every option must carry one.
     */
    public static List<ProjectResponseData.Option_list> findHasScoreOptions(List<ProjectResponseData.Option_list> options){
        List<ProjectResponseData.Option_list> result = new ArrayList<>();
        if (options!=null){
            for (int i = 0;i < options.size();i++){
                ProjectResponseData.Option_list option = options.get(i);
                if (option.getCustom_attr().getScore() != 0){
                    result.add(option);
                }
            }
        }
        return result;
    }

    /**
     * True as soon as one option has a non-zero score or a non-empty correct answer; options
     * without custom_attr are skipped, and a null or empty list gives false.
     */
    public static boolean hasHorzFillingSetAnswer(List<ProjectResponseData.Option_list> options){
        boolean has = false;
        if (options!=null){
            for (int i = 0;i < options.size();i++){
                ProjectResponseData.Option_list option = options.get(i);
                if (option.getCustom_attr() != null && (option.getCustom_attr().getScore()!=0
                        || !TextUtils.isEmpty(option.getCustom_attr().getCorrect_answer()))){
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * Rounds to one decimal with DecimalFormat's default half-even rounding, then lets the string
     * overload drop a trailing ".0". Example: 3.0f becomes "3.0" and then "3", while 2.5f stays
     * "2.5".
     */
    public static String convertScore(float scoreFloat){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String score = decimalFormat.format(scoreFloat);
        return convertScore(score);
    }

    /**
     * 分数是整数并带有.0时，去掉末尾的.0
     */
    public static String convertScore(String score){
        // Matches a dot plus one or more zeros only at the end of the text, so "10.00" becomes
        // "10", while "10.50" and "100" stay unchanged. The case flag has no effect on these
        // characters.
        Pattern pattern = Pattern.compile("\\.0+$",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(score);
        StringBuffer stringBuffer = new StringBuffer();
        // Because the pattern is anchored at the end, the loop replaces at most one match.
        while (matcher.find()){
            matcher.appendReplacement(stringBuffer,"");
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Considers only correct options, so scores on wrong options never raise the maximum. It
     * starts from the first correct score rather than 0, so an all-negative set returns its
     * largest negative value. Example: correct scores 2, 5 and 3 give 5; no correct option gives
     * 0.
     */
    public static float getMaxScore(List<ProjectResponseData.Option_list> options){
        float maxScore = 0;
        if (options!=null){
            List<ProjectResponseData.Option_list> correctOptions = findCorrectOptions(options);
            if (correctOptions.size()>0){
                maxScore = correctOptions.get(0).getCustom_attr().getScore();
                for (int i = 0;i < correctOptions.size();i++){
                    float currScore = correctOptions.get(i).getCustom_attr().getScore();
                    if (currScore > maxScore){
                        maxScore = currScore;
                    }
                }
            }
        }
        return maxScore;
    }

    /**
     * Sums the scores of all correct options, for example 2 + 3 = 5; a null list or one without
     * correct options gives 0.
     */
    public static float getTotalScore(List<ProjectResponseData.Option_list> options){
        float totalScore = 0;
        if (options!=null){
            List<ProjectResponseData.Option_list> corrects = findCorrectOptions(options);
            if (corrects.size()>0){
                for (int i = 0;i < corrects.size();i++){
                    totalScore += corrects.get(i).getCustom_attr().getScore();
                }
            }
        }
        return totalScore;
    }

    /**
     * Keeps correct options in list order; every option must have a non-null custom_attr, because
     * the flag is read without a check.
     */
    public static List<ProjectResponseData.Option_list> findCorrectOptions(List<ProjectResponseData.Option_list> options){
        List<ProjectResponseData.Option_list> result = new ArrayList<>();
        if (options!=null){
            for (int i = 0;i < options.size();i++){
                ProjectResponseData.Option_list option_item = options.get(i);
                if (QuestionStructUtil.isCorrectAnswer(option_item.getCustom_attr().getIs_correct())){
                    result.add(option_item);
                }
            }
        }
        return result;
    }

    /**
     * Compares references with ==, not equals, so an equal copy such as one made by deepCopyByJson
     * is not found and gives -1.
     */
    public static int findOptionIndex(List<ProjectResponseData.Option_list> options, ProjectResponseData.Option_list option){
        int index = -1;
        if (options!=null&&option!=null){
            for (int i = 0;i < options.size();i++){
                if (option == options.get(i)){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Expects "min~max" and returns the upper bound's text untrimmed, but only when it parses as a
     * float that is not zero. Examples: "0~100" gives "100", "0~0" gives null, and "5" gives null.
     * "0~" also gives null, because split drops the trailing empty part and leaves one element.
     * Unparseable text prints a stack trace and gives null.
     */
    public static String getMaxScoreFromScoreScope(String score_scope){
        String max_score = null;
        if (!TextUtils.isEmpty(score_scope)){
            String[] parts = score_scope.split("~");
            if (parts.length==2){
                String max_score_str = parts[1];
                try {
                    float max_score_float = Float.valueOf(max_score_str);
                    if (max_score_float!=0){
                        max_score = max_score_str;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return max_score;
    }

    /**
     * 将题目类型转换成中文来描述
     */
    public static String convert2ZhName(ProjectResponseData.Question_list question_list){
        // Passes the question's type and custom attributes on, so question_list itself must not be
        // null.
        return convert2ZhName(question_list.getQuestion_type(),question_list.getCustom_attr_data());
    }

    /**
     * 将题目的类型转换成中文进行描述
     */
    public static String convert2ZhName(int question_type, ProjectResponseData.Custom_attr3 custom_attr3){
        // Names default to "未知" for types 0, 1 and any type not listed. disp_type is read only
        // when custom_attr3 exists, but cases 8, 50, 70 and 95 call custom_attr3 directly and need
        // it to be non-null.
        String result = "未知";
        String disp_type = null;
        if (custom_attr3!=null){
            disp_type = custom_attr3.getDisp_type();
        }
        switch (question_type){
            case 0:
                break;
            case 1:
                break;
            // Plain single choice is the base name; a known disp_type replaces it, and an unknown
            // one keeps "单选题".
            case 2: {
                result = "单选题";
                if (!TextUtils.isEmpty(disp_type)) {
                    if (disp_type.equals("singlevote")) {
                        result = "投票题";
                    } else if (disp_type.equals("imagevote_single")) {
                        result = "图片投票";
                    } else if (disp_type.equals("videovote_single")) {
                        result = "视频投票";
                    } else if (disp_type.equals("dropdown")) {
                        result = "下拉题";
                    } else if (disp_type.equals("sex")) {
                        result = "性别";
                    } else if (disp_type.equals("age")) {
                        result = "年龄";
                    } else if (disp_type.equals("judge")) {
                        result = "判断题";
                    } else if (disp_type.equals("education")){
                        result = "学历";
                    } else if (disp_type.equals("occupation")){
                        result = "职业";
                    } else if (disp_type.equals("department")){
                        result = "部门";
                    } else if (disp_type.equals("class")){
                        result = "班级";
                    } else if (disp_type.equals("score_single")){
                        result = "评分单选题";
                    } else if (disp_type.equals("work_age")){
                        result = "工龄题";
                    } else if (disp_type.equals("groupvote_single")){
                        result = "分组投票";
                    }
                }
                break;
            }
            // Vote subtypes share names with their single-choice forms, for example "投票题", so
            // name-based table checks treat both alike.
            case 3: {
                result = "多选题";
                if (!TextUtils.isEmpty(disp_type)) {
                    if (disp_type.equals("multiplevote")) {
                        result = "投票题";
                    } else if (disp_type.equals("imagevote_multiple")) {
                        result = "图片投票";
                    } else if (disp_type.equals("videovote_multiple")) {
                        result = "视频投票";
                    } else if (disp_type.equals("groupvote_multiple")){
                        result = "分组投票";
                    }
                }
                break;
            }
            case 4:
                result = "矩阵单选题";
                break;
            case 5:
                result = "矩阵多选题";
                break;
            // Fill-in questions keep "填空题" unless disp_type names a personal-info field such as
            // mobile, email or name.
            case 6: {
                result = "填空题";
                if (!TextUtils.isEmpty(disp_type)) {
                    if (disp_type.equals("mobile")) {
                        result = "手机";
                    } else if (disp_type.equals("email")) {
                        result = "邮箱";
                    } else if (disp_type.equals("name")){
                        result = "姓名";
                    } else if (disp_type.equals("short_answer")){
                        result = "简答题";
                    } else if (disp_type.equals("student_id")){
                        result = "学号";
                    } else if (disp_type.equals("employee_id")){
                        result = "工号";
                    }
                }
                break;
            }
            case 7:
                result = "矩阵打分题";
                break;
            // The name comes from drop_type here rather than disp_type, and stays "未知" when
            // drop_type is empty or unrecognized.
            case 8: {
                String drop_type = custom_attr3.getDrop_type();
                String content_type = custom_attr3.getContent_type();
                result = "未知";
                if (!TextUtils.isEmpty(drop_type)) {
                    if (drop_type.equals("age")) {
                        result = "生日";
                    } else if (drop_type.equals("city")) {
                        result = "城市";
                    } else if (drop_type.equals("address") || drop_type.equals("address")) {
                        result = "地址";
                    } else if (drop_type.equals("cascader")) {
                        // Content_type is compared with the literal first, so a null content_type
                        // falls through to the generic cascade name "级联题".
                        if ("major".equals(content_type)) {
                            result = "专业";
                        } else if ("university".equals(content_type)) {
                            result = "院校";
                        } else if ("industry".equals(content_type)) {
                            result = "行业";
                        } else {
                            result = "级联题";
                        }
                    }
                }
                break;
            }
            case 9:
                result = "分类题";
                break;
            // Only an empty disp_type gives the base name "打分题"; a non-empty but unknown value
            // leaves "未知".
            case 50:{
                String score_type = custom_attr3.getDisp_type();
                if (TextUtils.isEmpty(score_type)){
                    result = "打分题";
                }else {
                    if (score_type.equals("nps_score")){
                        result = "NPS";
                    }else if (score_type.equals("proportion")){
                        result = "比重题";
                    }else if (score_type.equals("evaluation")){
                        result = "评价题";
                    }else if (score_type.equals("matrix_scale")){
                        result = "矩阵量表题";
                    }else if (score_type.equals("scale")){
                        result = "量表题";
                    }
                }
                break;
            }
            case 60:
                result = "排序题";
                break;
            // As in case 50, a non-empty disp_type other than "split_line" leaves "未知".
            case 70 :{
                String remark_desc_type = custom_attr3.getDisp_type();
                if (TextUtils.isEmpty(remark_desc_type)){
                    result = "备注说明";
                }else {
                    if (remark_desc_type.equals("split_line")){
                        result = "分割线";
                    }
                }
                break;
            }
            // An empty disp_type is treated like "vert" and gives "多项填空题", while an unknown
            // non-empty value gives "未知".
            case 95:{
                String field_type = custom_attr3.getDisp_type();
                if (!TextUtils.isEmpty(field_type)) {
                    if (field_type.equals("date")) {
                        result = "日期";
                    } else if (field_type.equals("time")){
                        result = "时间";
                    } else if (field_type.equals("upload_file") || field_type.equals("image_upload")){
                        result = "图片上传题";
                    } else if (field_type.equals("geographical_multiple_blank")){
                        result = "地理位置题";
                    } else if (field_type.equals("horz_blank")){
                        result = "横向填空题";
                    } else if (field_type.equals("vert")){
                        result = "多项填空题";
                    } else if (field_type.equals("cloze")){
                        result = "完形填空题";
                    } else if (field_type.equals("banked_cloze")){
                        result = "选词填空题";
                    } else if (field_type.equals("signature")){
                        result = "电子签名";
                    } else if (field_type.equals("base_info")){
                        result = "基本信息";
                    }
                } else {
                    result = "多项填空题";
                }
                break;
            }
            case 100:
                result = "矩阵填空题";
                break;
        }
        return result;
    }

    /**
     * Names from convert2ZhName that allow jump logic. "投票题" covers both single and multiple vote,
     * and names missing here, such as "判断题", disable it.
     */
    private static final String[] supportJumpSetArray = new String[]{
            "单选题",
            "多选题",
            "下拉题",
            "投票题",
            "年龄",
            "性别",
            "部门",
            "班级",
            "评分单选题"
    };

    /**
     * Returns false whenever custom3 is null, even for types whose name would not need it.
     * Example: type 2 with disp_type "dropdown" gives "下拉题", so true; type 2 with "judge" gives
     * "判断题", so false.
     */
    public static boolean showJumpConstraint(int question_type,ProjectResponseData.Custom_attr3 custom3){
        boolean show = false;
        if (custom3!=null){
            String cn_name = convert2ZhName(question_type,custom3);
            for (String aSupportJumpSetArray1 : supportJumpSetArray) {
                if (aSupportJumpSetArray1.equals(cn_name)) {
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    /**
     * 是否支持跳题逻辑的设置
     */
    public static boolean supportJumpConstraint(String question_type){
        // The argument must already be a converted Chinese name, such as a result of
        // convert2ZhName, not a numeric type.
        boolean result = false;
        for (String aSupportJumpSetArray : supportJumpSetArray) {
            if (aSupportJumpSetArray.equals(question_type)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Names from convert2ZhName that allow a score setting; matching is by exact string.
     */
    private static final String[] supportScoreSetArray = new String[]{
            "单选题",
            "多选题",
            "填空题",
            "判断题",
            "简答题",
            "下拉题",
            "量表题",
            "图片上传题",
            "评分单选题"
    };

    /**
     * 根据题目数据判断是否支持评分设置选项
     */
    public static boolean supportScoreSet(ProjectResponseData.Question_list question_list){
        // A null question gives false. Example: type 95 with disp_type "image_upload" gives
        // "图片上传题", which is in the table, so true.
        boolean show = false;
        if (question_list!=null){
            String cn_name = convert2ZhName(question_list);
            for (String s1 : supportScoreSetArray) {
                if (s1.equals(cn_name)) {
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    /**
     * 是否支持自动评分设置
     */
    public static boolean supportScoreSet(String question_type){
        // Same table as the overload above, but the caller supplies the converted name.
        boolean show = false;
        for (String aSupportScoreSetArray : supportScoreSetArray) {
            if (aSupportScoreSetArray.equals(question_type)) {
                show = true;
                break;
            }
        }
        return show;
    }

    public static boolean isScoreSetOn(ProjectResponseData.Custom_attr3 custom_attr3){
        // Scoring counts as on unless answer_score is exactly "off", so a missing or null value
        // means on; custom_attr3 itself must not be null.
        boolean is_on = true;
        String answer_score = custom_attr3.getAnswer_score();
        if ("off".equals(answer_score)){
            is_on = false;
        }
        return is_on;
    }

    public static String getScaleScore(Map<String,ProjectResponseData.ScaleScore> scaleScoreMap,String score_id){
        float score = 0;
        // A null map or a missing key leaves the score at 0, giving "[0分]". Otherwise 2.5 gives
        // "[2.5分]" and 3.0 gives "[3分]", because convertScore drops the ".0".
        if (scaleScoreMap!=null&&scaleScoreMap.containsKey(score_id)){
            score = scaleScoreMap.get(score_id).getScore();
        }
        return "["+QuestionStructUtil.convertScore(score)+"分]";
    }

    /**
     * Parses as float and then casts, so fractions are truncated toward zero: "3.9" gives 3 and
     * "-1.5" gives -1. By Java's narrowing rules, values beyond the int range become
     * Integer.MAX_VALUE or MIN_VALUE. Empty or unparseable text gives 0.
     */
    public static int convertStringToInt(String string){
        int result = 0;
        if (!TextUtils.isEmpty(string)){
            try {
                float tempResult = Float.parseFloat(string);
                result = (int) tempResult;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Serializes to JSON and parses it back with the given Type, so generic lists keep their
     * element types. The result is a separate object graph, so its options will not match the
     * originals in findOptionIndex. Fields that Gson skips are not copied, and a parse failure
     * gives null.
     */
    public static <T> T deepCopyByJson(T t,Type type){
        T result = null;
        try {
            String json = CommonUtils.getGson().toJson(t);
            result = CommonUtils.getGson().fromJson(json,type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches by the $oid of each _id rather than by reference, so copies of a question are found.
     * Entries where either _id is null are skipped; if nothing matches, or either argument is
     * null, the result is -1.
     */
    public static int getQuestionIndexInList(List<ProjectResponseData.Question_list> questionLists,ProjectResponseData.Question_list question_list){
        int index = -1;
        if (questionLists!=null&&question_list!=null){
            for (int i = 0;i < questionLists.size();i++){
                if (questionLists.get(i).get_id()!=null&&question_list.get_id()!=null
                        &&questionLists.get(i).get_id().get$oid().equals(question_list.get_id().get$oid())){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Names from convert2ZhName whose questions may have related questions set; compare
     * canRelateQuestionType, which also has "投票题" but lacks "部门" and "班级".
     */
    private static final HashSet<String> supportRelateQuestionType = new HashSet<String>(){
        {
            add("单选题");
            add("多选题");
            add("下拉题");
            add("性别");
            add("年龄");
            add("部门");
            add("班级");
        }
    };

    /**
     * 是否支持关联题目设置
     */
    public static boolean supportRelated(String question_type){
        return supportRelateQuestionType.contains(question_type);
    }

    /**
     * Names whose questions may be chosen as the related source; the check is by exact name.
     */
    private static final HashSet<String> canRelateQuestionType = new HashSet<String>(){
        {
            add("单选题");
            add("多选题");
            add("下拉题");
            add("投票题");
            add("性别");
            add("年龄");
        }
    };

    /**
     * 是否可关联
     */
    public static boolean canRelated(String question_type){
        return canRelateQuestionType.contains(question_type);
    }

    /**
     * Names allowed for querying, including the case 8 names "级联题", "专业", "院校", "行业" and "地址".
     */
    private static final HashSet<String> canQueryQuestionType = new HashSet<String>(){
        {
            add("单选题");
            add("下拉题");
            add("级联题");
            add("填空题");
            add("姓名");
            add("手机");
            add("邮箱");
            add("性别");
            add("日期");
            add("年龄");
            add("学历");
            add("专业");
            add("院校");
            add("行业");
            add("职业");
            add("地址");
        }
    };

    /**
     * 是否可以进行查询
     */
    public static boolean canQuery(String question_type){
        return canQueryQuestionType.contains(question_type);
    }

    /**
     * Replaces each run of three or more underscores with 【, the same number of spaces, then 】.
     * Example: "Name____end" becomes "Name【    】end". Runs of one or two underscores stay as they
     * are, and text without any underscore is returned unchanged.
     */
    public static String replaceLineWithBracket(String desc){
        StringBuffer replaceBuffer = new StringBuffer();
        if (desc!=null&&desc.contains("_")){
            Pattern pattern = Pattern.compile("_{3,}",Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(desc);
            while (matcher.find()){
                String group = matcher.group();
                LogUtil.e("group",group);
                Pattern pattern1 = Pattern.compile("_",Pattern.CASE_INSENSITIVE);
                Matcher matcher1 = pattern1.matcher(group);
                int count = 0;
                // The group holds only underscores, so the count equals its length.
                while (matcher1.find()){
                    count ++;
                }
                StringBuilder spaceBuilder = new StringBuilder();
                for (int i = 0;i < count;i++){
                    spaceBuilder.append(" ");
                }
                // appendReplacement treats $ and backslash specially, but this replacement holds
                // only brackets and spaces, so it is inserted literally.
                matcher.appendReplacement(replaceBuffer,String.format("【%s】",spaceBuilder));
            }
            matcher.appendTail(replaceBuffer);
        }else {
            replaceBuffer.append(desc);
        }
        return replaceBuffer.toString();
    }

    //1-问卷调查 2-服务满意度调查 3-报名表单 4-投票问卷 5-考试问卷
    public static int judgeType(String category){
        // Null or unknown categories fall back to 1, as does "survey" explicitly; "form" and "pay"
        // share 3 with "signup".
        int result = 1;
        if ("survey".equals(category)){
            result = 1;
        }else if ("satisfaction".equals(category)){
            result = 2;
        }else if ("signup".equals(category)||"form".equals(category)||"pay".equals(category)){
            result = 3;
        }else if ("vote".equals(category)){
            result = 4;
        }else if ("assess".equals(category)||"knowledge".equals(category)){
            result = 5;
        }
        return result;
    }

    public static String getProjectStateString(int surveyType,int errorCode){
        String result = "unknown";
        // A surveyType of 1 selects the random-draw wording and 2 the shuffle-order wording. Codes
        // outside the listed set give null. For 30034 to 30037, a surveyType other than 1 or 2
        // keeps the initial "unknown", while 30031 falls back to its own third message.
        switch (errorCode){
            case 30030:
                result = "您还没有创建题目，请编辑您的项目";
                break;
            case 30031:
                if (surveyType == 1){
                    result = "个人信息题、备注说明、分割线、分页均不可参与随机抽题！继续编辑您的项目。";
                }else if (surveyType == 2){
                    result = "个人信息题、备注说明、分割线、分页均不可参与打乱顺序！继续编辑您的项目。";
                }else {
                    result = "选中的范围没有题目";
                }
                break;
            case 30032:
                result = "您已设置打乱题目顺序，暂不支持同时开启随机抽题功能！";
                break;
            case 30033:
                result = "您已设置随机抽题，暂不支持同时开启打乱题目顺序功能！";
                break;
            case 30034:
                if (surveyType == 1){
                    result = "您已设置显示逻辑，暂不支持同时开启随机抽题功能！";
                }else if (surveyType == 2){
                    result = "您已设置显示逻辑，暂不支持同时开启打乱题目顺序功能！";
                }
                break;
            case 30035:
                if (surveyType == 1){
                    result = "您已设置题目跳题逻辑，暂不支持同时开启随机抽题功能！";
                }else if (surveyType == 2){
                    result = "您已设置题目跳题逻辑，暂不支持同时开启打乱题目顺序功能！";
                }
                break;
            case 30036:
                if (surveyType == 1){
                    result = "您已设置关联选项，暂不支持同时开启随机抽题功能！";
                }else if (surveyType == 2){
                    result = "您已设置关联选项，暂不支持同时开启打乱题目顺序功能！";
                }
                break;
            case 30037:
                if (surveyType == 1){
                    result = "您已设置自动引用，暂不支持同时开启随机抽题功能！";
                }else if (surveyType == 2){
                    result = "您已设置自动引用，暂不支持同时开启打乱题目顺序功能！";
                }
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * 根据场景类型得到导入（拍照、文本）时的创建类型
     * The scene types are those of the editor: "questionnaire"/"survey", "satisfaction",
     * "signup"/"form", "vote" and "assess". Anything else, null included, gives NORMAL.
     */
    public static ChoiceType.CreateType convertSceneType2CreateType(String sceneType) {
        // A switch on a String calls hashCode on it, so null must be handled before the switch.
        if (sceneType == null) {
            return ChoiceType.CreateType.NORMAL;
        }
        switch (sceneType) {
            case "satisfaction":
                return ChoiceType.CreateType.SATIS;
            case "signup":
            case "form":
                return ChoiceType.CreateType.SIGN;
            case "vote":
                return ChoiceType.CreateType.VOTE;
            case "assess":
                return ChoiceType.CreateType.TEST;
            default:
                return ChoiceType.CreateType.NORMAL;
        }
    }

    /**
     * 根据题目类型得到跳题策略
     * Single-choice questions (type 2, with all their display types) jump by option, multiple-choice
     * questions (type 3) by option combination. Other types, or a null question, have none.
     */
    public static IJumpSet createJumpSet(ProjectResponseData.Question_list question) {
        if (question == null) {
            return null;
        }
        // Each call creates a new strategy, so no jump state is shared between questions.
        switch (question.getQuestion_type()) {
            case 2:
                return new SingleJumpSet();
            case 3:
                return new MultipleJumpSet();
            default:
                return null;
        }
    }

    /**
     * 处理测评结束语列表
     * Returns a new list (empty for null), in the server's order. A condition without a two-part
     * scope (the default one has none) gets the project's whole score range "min~max", so every
     * condition can be shown and compared by its two bounds; with no usable range it gets {"0", "0"}.
     */
    public static List<TestEndDescReponseData.Condition> processTestEndDescList(
            List<TestEndDescReponseData.Condition> conditions, String score_scope) {
        // The conditions are changed in place and the same objects are put in a new list; null
        // entries are dropped.
        List<TestEndDescReponseData.Condition> result = new ArrayList<>();
        if (conditions == null) {
            return result;
        }
        String[] defaultScope = new String[]{"0", "0"};
        // Bounds are trimmed but not parsed. Example: " 0 ~ 100 " gives {"0","100"}, while "100"
        // or an empty scope keeps {"0","0"}.
        if (!TextUtils.isEmpty(score_scope)) {
            String[] parts = score_scope.split("~");
            if (parts.length == 2) {
                defaultScope = new String[]{parts[0].trim(), parts[1].trim()};
            }
        }
        for (TestEndDescReponseData.Condition condition : conditions) {
            if (condition == null) {
                continue;
            }
            if (condition.getScope() == null || condition.getScope().length != 2) {
                // Each condition gets its own clone, so editing one condition's scope later cannot
                // change another's.
                condition.setScope(defaultScope.clone());
            }
            result.add(condition);
        }
        return result;
    }
}
