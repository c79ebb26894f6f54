/*
 * A serializable model of an imported project: its title, type id, project type code, scene code
 * and a list of questions. Each question holds its options and a Custom_attr with scoring and
 * layout settings, and each option holds a Custom_attr2 with its correct flag, score and answer.
 * Every class here is a plain getter/setter holder with no validation. The isSelect flag on
 * options is transient, so Java serialization leaves it out and it reads back as false.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.bean;

import com.minotor.wenjuanwrap.ui.project_edit.text_import.ExampleAndHelpActivity;

import java.io.Serializable;
import java.util.List;

public class ImportProjectBean implements Serializable {

    private int p_type;//项目类型 0按空添加答案	1按文字添加答案
    private String title;
    private String type_id;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through that list
     * are seen by this bean.
     */
    private List<Question> question_list;
    private String scene_type;//导入项目场景 1 新建项目导入题目 2 项目内导入题目 3 根据你写我答模板、项目


    /**
     * Returns 0 when never set, because int fields default to 0, and 0 is also the code for adding
     * answers by blank.
     */
    public int getP_type() {
        return p_type;
    }

    public void setP_type(int p_type) {
        this.p_type = p_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public List<Question> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<Question> question_list) {
        this.question_list = question_list;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    /**
     * One question. Its field names match the keys in the sample below; importType is the one
     * field with no matching key there.
     */
    public static class Question implements Serializable {
        /**
         * en_name :
         * title :  2、
         * option_list : [{"title":"中文民族","custom_attr":{"is_correct":1,"score":1,"correct_answer":" 2、"}},{"title":"已删除","custom_attr":{"is_correct":1,"score":1,"correct_answer":" 2、"}}]
         * custom_attr : {"answer_analysis":"","answer_match":" 2、","blank_type":"2","disp_type":"2","total_score":2}
         */

        private String en_name;
        private String title;
        private List<Option> option_list;
        private Custom_attr custom_attr;
        /**
         * Not a key in the sample JSON. As a field that is not transient, it is saved and restored
         * by Java serialization together with the rest of the question.
         */
        private ExampleAndHelpActivity.ImportType importType;//类型

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Option> getOption_list() {
            return option_list;
        }

        public void setOption_list(List<Option> option_list) {
            this.option_list = option_list;
        }

        public Custom_attr getCustom_attr() {
            return custom_attr;
        }

        public void setCustom_attr(Custom_attr custom_attr) {
            this.custom_attr = custom_attr;
        }

        public ExampleAndHelpActivity.ImportType getImportType() {
            return importType;
        }

        public void setImportType(ExampleAndHelpActivity.ImportType importType) {
            this.importType = importType;
        }
    }

    /**
     * One answer option of a question. Its custom_attr uses Custom_attr2, not the question-level
     * Custom_attr, so the two carry different fields under the same name.
     */
    public static class Option implements Serializable {
        /**
         * title : 中文民族
         * custom_attr : {"is_correct":1,"score":1,"correct_answer":" 2、"}
         */

        private String title;
        private Custom_attr2 custom_attr;
        private transient boolean isSelect;//仅编辑导入使用

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Custom_attr2 getCustom_attr() {
            return custom_attr;
        }

        public void setCustom_attr(Custom_attr2 custom_attr) {
            this.custom_attr = custom_attr;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /**
     * Answer data for one option. is_correct is an int flag, 1 in the sample above, and score is a
     * float, so fractional scores such as 0.5 can be held.
     */
    public static class Custom_attr2 implements Serializable {

        private String correct_answer;
        private int is_correct;
        private float score;

        public int getIs_correct() {
            return is_correct;
        }

        public void setIs_correct(int is_correct) {
            this.is_correct = is_correct;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getCorrect_answer() {
            return correct_answer;
        }

        public void setCorrect_answer(String correct_answer) {
            this.correct_answer = correct_answer;
        }
    }

    /**
     * Settings for a whole question. Unlike Custom_attr2, blank_type and disp_type are kept as
     * strings ("2" in the first sample) and total_score as a float. The second sample below shows
     * calculation together with total_score.
     */
    public static class Custom_attr implements Serializable {
        /**
         * answer_analysis :
         * answer_match :  2、
         * blank_type : 2
         * disp_type : 2
         * total_score : 2
         * <p>
         * total_score : 4
         * calculation : 11111112
         */

        //答案
        private String answer_analysis;
        //答案
        private String answer_match;
        //空类型  1：按空填写；2：按文字填写
        private String blank_type;
        //混排类型，1：混排，2：竖排
        private String disp_type;
        //分值
        private float total_score;
        /**
         * Kept as a string with no parsing; nothing in this class reads or checks its contents.
         */
        private String calculation;
        private String horz_blank_style;//横排，1：正常下划线，2：输入框
        private String horz_blank_content;//横排，校准答案，只用作前端展示

        public String getCalculation() {
            return calculation;
        }

        public void setCalculation(String calculation) {
            this.calculation = calculation;
        }

        /**
         * Defaults to 0.0 when unset; the two samples in the javadoc above show 2 and 4.
         */
        public float getTotal_score() {
            return total_score;
        }

        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }

        public String getAnswer_analysis() {
            return answer_analysis;
        }

        public void setAnswer_analysis(String answer_analysis) {
            this.answer_analysis = answer_analysis;
        }

        public String getAnswer_match() {
            return answer_match;
        }

        public void setAnswer_match(String answer_match) {
            this.answer_match = answer_match;
        }

        public String getBlank_type() {
            return blank_type;
        }

        public void setBlank_type(String blank_type) {
            this.blank_type = blank_type;
        }

        public String getDisp_type() {
            return disp_type;
        }

        public void setDisp_type(String disp_type) {
            this.disp_type = disp_type;
        }

        public String getHorz_blank_style() {
            return horz_blank_style;
        }

        public void setHorz_blank_style(String horz_blank_style) {
            this.horz_blank_style = horz_blank_style;
        }

        public String getHorz_blank_content() {
            return horz_blank_content;
        }

        public void setHorz_blank_content(String horz_blank_content) {
            this.horz_blank_content = horz_blank_content;
        }
    }
}
