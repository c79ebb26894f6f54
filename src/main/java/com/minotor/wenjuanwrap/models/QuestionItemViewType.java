/*
 * Maps integer type codes to the view types used for question items.
 */
package com.minotor.wenjuanwrap.models;

public enum QuestionItemViewType {

    CHOICE(2), BLANK(6), BLANK_SPECIAL(8), SCORE(50), NPS(10050), DESC(70),
    MATRIX_SINGLE_CHOICE(4), MATRIX_MULTIPLE_CHOICE(5), MATRIX_SCORE(7), MATRIX_BLANK(100),
    MULTIPLE_BLANK(95), SORT(60), NOT_SUPPORT(-1), TITLE(-2);

    private int code;

    QuestionItemViewType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the first constant whose code matches; a code not listed, such as 3, yields
     * NOT_SUPPORT instead of null.
     */
    public static QuestionItemViewType getTypeByCode(int code) {

        QuestionItemViewType[] values = QuestionItemViewType.values();

        for (QuestionItemViewType value : values) {
            if (value.code == code) {
                return value;
            }
        }

        return NOT_SUPPORT;
    }
}
