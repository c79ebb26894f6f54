/*
 * Lists the kinds of question setting items. Each item reports one of these through getQSetType,
 * so callers can tell the rows apart.
 */
package com.minotor.wenjuanwrap.widget.question_set;

public enum QSetType {
    AddressDetail,
    AnswerScore,
    OptionScore,
    ContentLimit,
    FontSize,
    MultiSelect,
    MustAnswer,
    ScoreLimit,
    ScoreStyle,
    ScoreTip,
    ShowRandom,
    ShowResult,
    UploadLimit,
    OnePhone,
    Jump,
    ScaleStyle,
    ScaleTag,
    ScaleAmount,
    ScaleStart,
    Related,
    SimpleMultipleChoice,
    HorizontalFillingAppearance,
    REVERSE_SCORE,
}
