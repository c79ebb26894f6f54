/*
 * Central catalogue of scoring-method choices per question kind. The string constants are the type
 * keys, and each create method returns a fixed list of ScoreCalculateType entries, each pairing a
 * key with its label, some with an extra true argument. Arrays.asList returns fixed-size lists, so
 * callers cannot add or remove entries. Manual scoring comes from createArtificialType and ends
 * most lists.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import com.minotor.wenjuanwrap.models.ScoreCalculateType;

import java.util.Arrays;
import java.util.List;

public class AnswerScoreFactory {
    public static final String TYPE_ONLY_ONE = "only_one";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_SELECT_CORRECT = "select_correct";
    /**
     * Combined keys join a selection rule and a matching rule with a hyphen; for example,
     * select_correct and complete_same give select_correct-complete_same.
     */
    public static final String TYPE_SELECT_CORRECT_AND_COMPLETE = "select_correct-complete_same";
    public static final String TYPE_SELECT_CORRECT_AND_CONTAIN = "select_correct-contain";
    public static final String TYPE_MATCH_COMPLETE = "complete_same";
    public static final String TYPE_MATCH_CONTAIN = "contain";
    public static final String TYPE_SELECT_ALL = "select_all";
    public static final String TYPE_SELECT_ALL_AND_COMPLETE = "select_all-complete_same";
    public static final String TYPE_SELECT_ALL_AND_CONTAIN = "select_all-contain";
    public static final String TYPE_ARTIFICIAL = "manual_score";

    /**
     * Single choice offers three methods; the same TYPE_SELECT key is reused for per-option
     * scoring in the multiple-choice and scale lists.
     */
    public static List<ScoreCalculateType> createSingleChoiceTypes() {
        return Arrays.asList(
                new ScoreCalculateType(AnswerScoreFactory.TYPE_ONLY_ONE, "此题有唯一答案和分值", true),
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT, "每个选项可自定义分值"),
                createArtificialType()
        );
    }

    public static List<ScoreCalculateType> createMultipleChoiceTypes() {
        return Arrays.asList(
                new ScoreCalculateType(TYPE_SELECT_ALL, "全部答对才得分", true),
                new ScoreCalculateType(TYPE_SELECT_CORRECT, "少选得部分分；错选得0分"),
                new ScoreCalculateType(TYPE_SELECT, "每个选项可自定义分值"),
                createArtificialType()
        );
    }

    public static List<ScoreCalculateType> createFillingTypes() {
        return Arrays.asList(
                new ScoreCalculateType(TYPE_MATCH_COMPLETE, "回答与答案完全相同才得分", true),
                new ScoreCalculateType(TYPE_MATCH_CONTAIN, "回答包含答案即可得分", true),
                createArtificialType()
        );
    }

    /**
     * Short answer reuses the choice keys TYPE_SELECT_CORRECT and TYPE_SELECT_ALL with
     * keyword-based labels, so a key's meaning depends on the question kind that uses it.
     */
    public static List<ScoreCalculateType> createShortTypes() {
        return Arrays.asList(
                new ScoreCalculateType(TYPE_SELECT_CORRECT, "回答包含部分关键词即可得分"),
                new ScoreCalculateType(TYPE_SELECT_ALL, "回答包含全部关键词即可得分", true),
                new ScoreCalculateType(TYPE_MATCH_COMPLETE, "回答与答案完全相同才得分", true),
                createArtificialType()
            );
    }

    /**
     * Scale questions get a single choice, per-option scoring, and no manual option.
     */
    public static List<ScoreCalculateType> createScaleTypes() {
        return Arrays.asList(
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT, "每个选项可自定义分值")
                );
    }

    public static List<ScoreCalculateType> createHorizontalFillingTypes() {
        return Arrays.asList(
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT_ALL_AND_COMPLETE, "全部答对才得分-回答与答案完全相同才得分", true),
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT_ALL_AND_CONTAIN, "全部答对才得分-回答包含答案即可得分", true),
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT_CORRECT_AND_COMPLETE, "答对几空得几分-回答与答案完全相同才得分"),
                new ScoreCalculateType(AnswerScoreFactory.TYPE_SELECT_CORRECT_AND_CONTAIN, "答对几空得几分-回答包含答案即可得分"),
                createArtificialType()
                );
    }

    /**
     * Upload questions can only be scored by hand.
     */
    public static List<ScoreCalculateType> createUploadTypes() {
        return Arrays.asList(
                createArtificialType()
        );
    }

    /**
     * Builds a new instance on each call, so the lists never share the manual entry object.
     */
    public static ScoreCalculateType createArtificialType() {
        return new ScoreCalculateType(AnswerScoreFactory.TYPE_ARTIFICIAL, "人工评分", true);
    }
}
