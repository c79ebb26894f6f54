/*
 * Each operand is converted to BigDecimal, the operation is done exactly, and only the result is
 * turned back into a double. The double overloads use BigDecimal.valueOf, which works from the
 * double's shortest decimal text, so add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004.
 * The String overloads parse the text directly and throw NumberFormatException on text that is not
 * a number.
 */
package com.minotor.wenjuanwrap.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 解决浮点数运算丢失精度问题，
 * Java提供了BigDecimal类来解决浮点类型数据的运算
 */
public class Arith {

    //加法
    public static double add(double value1, double value2) {
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        return b1.add(b2).doubleValue();
    }

    public static double add(String value1, String value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.add(b2).doubleValue();
    }

    //减法
    public static double sub(double value1, double value2) {
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        return b1.subtract(b2).doubleValue();
    }

    public static double sub(String value1, String value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.subtract(b2).doubleValue();
    }

    //乘法
    public static double mul(double value1, double value2) {
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        return b1.multiply(b2).doubleValue();
    }

    public static double mul(String value1, String value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.multiply(b2).doubleValue();
    }

    //除法
    public static double div(double value1, double value2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        // Rounds HALF_UP to scale decimal places: div(2, 3, 2) gives 0.67, and div(1, 8, 2) gives
        // 0.13 because 0.125 rounds up. A zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();//除不尽的时候，在指定精度下，使用四舍五入
    }

    public static double div(String v1, String v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();//除不尽的时候，在指定精度下，使用四舍五入
    }

}
