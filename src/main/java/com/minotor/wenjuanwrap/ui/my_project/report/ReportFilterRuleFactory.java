/*
 * Builds the filter rules offered for each kind of question as fresh lists, each rule pairing a
 * display label with one of the operator strings below and a joining word, "and" or "or". Every
 * call returns a new ArrayList, so a caller may change its list without touching another caller's.
 * Single and multiple choice get the same two rules, score and order the same four, and filling
 * and upload the same two.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import com.minotor.wenjuanwrap.models.ReportFilterRuleBean;

import java.util.ArrayList;
import java.util.List;

public class ReportFilterRuleFactory {

    /**
     * Joining words passed as the third constructor argument; in these factories only the
     * not-equal rules take "and", while every other rule, not-contain included, takes "or".
     */
    private static final String RULE_AND = "and";
    private static final String RULE_OR = "or";

    /**
     * Operator strings that a rule returns from getCon(); ScoreFilterActivity.sureClick compares
     * them with equals to choose how it formats the saved value.
     */
    public static final String RULE_EQUAL = "==";

    public static final String RULE_NOT_EQUAL = "!=";

    public static final String RULE_CONTAIN = "contain";

    public static final String RULE_NOT_CONTAIN = "incontain";

    public static final String RULE_GREATER = ">";

    public static final String RULE_LESS = "<";

    /**
     * No factory here offers in, notin, null or notnull, though ScoreFilterActivity.sureClick
     * still has branches that format values for them.
     */
    public static final String RULE_IN = "in";

    public static final String RULE_NOT_IN = "notin";

    public static final String RULE_NULL = "null";

    public static final String RULE_NOT_NULL = "notnull";

    public static List<ReportFilterRuleBean> createSingleChoiceRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("选中", RULE_EQUAL, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("未选中", RULE_NOT_EQUAL, RULE_AND);
        rules.add(rule1);
        rules.add(rule2);
        return rules;
    }

    public static List<ReportFilterRuleBean> createMultiChoiceRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("选中", RULE_EQUAL, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("未选中", RULE_NOT_EQUAL, RULE_AND);
        rules.add(rule1);
        rules.add(rule2);
        return rules;
    }

    public static List<ReportFilterRuleBean> createFillingRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("包含", RULE_CONTAIN, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("不包含", RULE_NOT_CONTAIN, RULE_OR);
        rules.add(rule1);
        rules.add(rule2);
        return rules;
    }

    /**
     * Score rules in order: equal, not equal, greater, less; each compares a single score, so
     * sureClick saves one number for all four.
     */
    public static List<ReportFilterRuleBean> createScoreRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("等于", RULE_EQUAL, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("不等于", RULE_NOT_EQUAL, RULE_AND);
        ReportFilterRuleBean rule3 = new ReportFilterRuleBean("大于", RULE_GREATER, RULE_OR);
        ReportFilterRuleBean rule4 = new ReportFilterRuleBean("小于", RULE_LESS, RULE_OR);
        rules.add(rule1);
        rules.add(rule2);
        rules.add(rule3);
        rules.add(rule4);
        return rules;
    }

    public static List<ReportFilterRuleBean> createOrderRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("等于", RULE_EQUAL, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("不等于", RULE_NOT_EQUAL, RULE_AND);
        ReportFilterRuleBean rule3 = new ReportFilterRuleBean("大于", RULE_GREATER, RULE_OR);
        ReportFilterRuleBean rule4 = new ReportFilterRuleBean("小于", RULE_LESS, RULE_OR);
        rules.add(rule1);
        rules.add(rule2);
        rules.add(rule3);
        rules.add(rule4);
        return rules;
    }

    public static List<ReportFilterRuleBean> createUploadRule() {
        List<ReportFilterRuleBean> rules = new ArrayList<>();
        ReportFilterRuleBean rule1 = new ReportFilterRuleBean("包含", RULE_CONTAIN, RULE_OR);
        ReportFilterRuleBean rule2 = new ReportFilterRuleBean("不包含", RULE_NOT_CONTAIN, RULE_OR);
        rules.add(rule1);
        rules.add(rule2);
        return rules;
    }
}
