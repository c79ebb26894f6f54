/*
 * Provides a shared lookup from English question-kind keys such as "Multiple_Choice" or "Date" to
 * AIImportQuestion templates. Each template carries an internal question type, display attributes
 * and placeholder options. getDefaultQuestionMap builds the map on its first call and returns the
 * same map and template objects after that, so any change a caller makes to an entry is seen by
 * every later caller.
 */
package com.minotor.wenjuanwrap.ui.template.helper;

import java.util.HashMap;
import java.util.Map;

public class AICreateProjectHelper {

    /**
     * Stays null until the first call to getDefaultQuestionMap.
     */
    private static Map<String, AIImportQuestion> defaultQuesitonMap;

    public static Map<String, AIImportQuestion> getDefaultQuestionMap() {
        // The map is built only while the field is still null, so later calls return the same
        // instance.
        if (defaultQuesitonMap == null)
            defaultQuesitonMap = createDefaultQuestionData();
        return defaultQuesitonMap;
    }

    /**
     * Builds ten entries, each a new AIImportQuestion. Date, Time, Signature and File_Upload all
     * use QUESTION_TYPE_MULTIPLE_BLANK and differ only in their disp_type and other attributes.
     */
    private static Map<String, AIImportQuestion> createDefaultQuestionData() {
        Map<String, AIImportQuestion> map = new HashMap<>();

        // 单选题
        AIImportQuestion question1 = new AIImportQuestion();
        question1.setQuestionType("QUESTION_TYPE_SINGLE");
        map.put("Multiple_Choice", question1);

        // 多选题
        AIImportQuestion question2 = new AIImportQuestion();
        question2.setQuestionType("QUESTION_TYPE_MULTIPLE");
        map.put("Checkboxes", question2);

        // 单行填空
        AIImportQuestion question3 = new AIImportQuestion();
        question3.setQuestionType("QUESTION_TYPE_BLANK");
        question3.addCustomAttr("blank_type", "single");
        question3.addOption("填空1");
        map.put("Text", question3);

        // 多行填空--日期
        AIImportQuestion question4 = new AIImportQuestion();
        question4.setQuestionType("QUESTION_TYPE_MULTIPLE_BLANK");
        question4.addCustomAttr("disp_type", "date");
        question4.addOption("日期");
        map.put("Date", question4);

        // 多行填空--时间
        AIImportQuestion question5 = new AIImportQuestion();
        question5.setQuestionType("QUESTION_TYPE_MULTIPLE_BLANK");
        question5.addCustomAttr("disp_type", "time");
        // Time is the only entry with two options, one blank for the hour and one for the minute.
        question5.addOption("时");
        question5.addOption("分");
        map.put("Time", question5);

        // 量表题--NPS
        AIImportQuestion question6 = new AIImportQuestion();
        question6.setQuestionType("QUESTION_TYPE_SCORE");
        question6.addCustomAttr("disp_type", "nps_score");
        // NPS sets both min_answer_num and max_answer_num to 0, while Rating below uses 1 and 5.
        question6.addCustomAttr("min_answer_num", 0);
        question6.addCustomAttr("max_answer_num", 0);
        question6.addOption("选项1");
        map.put("NPS", question6);

        // 量表题--Rating
        AIImportQuestion question7 = new AIImportQuestion();
        question7.setQuestionType("QUESTION_TYPE_SCORE");
        question7.addCustomAttr("magnitude_scale", 1);
        question7.addCustomAttr("min_answer_num", 1);
        question7.addCustomAttr("max_answer_num", 5);
        question7.addOption("选项1");
        map.put("Rating", question7);

        // 签名
        AIImportQuestion question8 = new AIImportQuestion();
        question8.setQuestionType("QUESTION_TYPE_MULTIPLE_BLANK");
        question8.addCustomAttr("disp_type", "signature");
        // Signature sets answer_score to "off", while File_Upload sets it to "on" together with
        // manual_score calculation.
        question8.addCustomAttr("answer_score", "off");
        question8.addOption("填空1");
        map.put("Signature", question8);

        // 上传文件
        AIImportQuestion question9 = new AIImportQuestion();
        question9.setQuestionType("QUESTION_TYPE_MULTIPLE_BLANK");
        question9.addCustomAttr("disp_type", "upload_file");
        question9.addCustomAttr("answer_score", "on");
        question9.addCustomAttr("calculation", "manual_score");
        question9.addCustomAttr("upload_num", 10);
        question9.addCustomAttr("upload_size", 30);
        question9.addCustomAttr("upload_limit_setting", 0);
        question9.addCustomAttr("upload_limit_content_setting", 0);
        question9.addOption("选择文件上传");
        map.put("File_Upload", question9);

        // 判断题
        AIImportQuestion question10 = new AIImportQuestion();
        // True_or_false reuses the single-choice type and tells it apart with disp_type "judge".
        // Like the two choice entries, it adds no options.
        question10.setQuestionType("QUESTION_TYPE_SINGLE");
        question10.addCustomAttr("disp_type", "judge");
        map.put("True_or_false", question10);

        return map;
    }
}
