/*
 * Integer codes for question types, kept as static final constants.
 */
package com.minotor.wenjuanwrap.models;

public class QuestionType {
    /**
     * As compile-time constants these values are inlined into the classes that use them, so
     * changing one needs those classes recompiled.
     */
    public static final int TYPE_SINGLE_CHOICE = 2;     // 单选
    /**
     * QuestionItemViewType lists no code 3, so getTypeByCode on this value gives NOT_SUPPORT; the
     * same holds for 9 and 105.
     */
    public static final int TYPE_MULTI_CHOICE = 3;      // 多选
    public static final int TYPE_MATRIX_SINGLE_CHOICE = 4;
    public static final int TYPE_MATRIX_MULTI_CHOICE = 5;

    public static final int TYPE_MATRIX_FILLING = 100;
    public static final int TYPE_FILLING = 6;            // 文字填空
    public static final int TYPE_BIRTHDAY_ADDRESS = 8;
    public static final int TYPE_CLASS = 9;             // 下拉选班级
    public static final int TYPE_MATRIX_SCORE = 7;      // 矩阵评分
    public static final int TYPE_SCORE = 50;           // 评分
    public static final int TYPE_DESCRIPTION = 70;      // 描述
    public static final int TYPE_ORDER = 60;            // 排序
    public static final int TYPE_UPLOAD_DATE = 95;

    public static final int TYPE_GOODS = 105;
}
