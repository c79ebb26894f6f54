/*
 * Converts between amounts in cents and yuan strings: cents to yuan divides by 100 and formats
 * with two decimals, and yuan to cents multiplies by 100 with BigDecimal and truncates to int.
 * Unparseable input returns the input itself, or 0 from yuan2Cent.
 */
package com.minotor.wenjuanwrap.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 描述: 钱的转折辅助类
 */
public class PriceUtils {


    /**
     * Example: "1999" becomes 19.99 and returns "¥ 19.99"; empty input gives the fixed placeholder
     * label.
     */
    public static CharSequence priceWithLine(String data) {
        if (TextUtils.isEmpty(data)) return "¥ 划线价";
        try {
            Double aDouble = Double.valueOf(data);
            Double valueOf = aDouble / 100;

            // -0.0 == 0 is true, so this turns a negative zero from input like "-0" into 0.0,
            // which formats as "0.00" rather than "-0.00".
            if (valueOf == 0) {
                valueOf =0.0;
            }
            // The pattern always prints two decimals and at least one integer digit, for example
            // 0.5 as "0.50".
            String result = new DecimalFormat("#####0.00").format(valueOf);

            return "¥ " + result;

        } catch (NumberFormatException e) {

        }
        return data;
    }

    public static CharSequence priceCent2yuan(String data) {
        // Empty gives "0.00"; "abc" fails to parse and comes back unchanged.
        if (TextUtils.isEmpty(data)) return "0.00";
        try {
            Double aDouble = Double.valueOf(data);
            Double valueOf = aDouble / 100;
            if (valueOf == 0) {
                valueOf =0.0;
            }
            String result = new DecimalFormat("#####0.00").format(valueOf);

            return result;

        } catch (NumberFormatException e) {
        }
        return data;

    }

    /**
     * 元转分
     *
     * @param data
     * @return
     */
    public static int yuan2Cent(String data) {
        if (TextUtils.isEmpty(data)) return 0;
        try {
            double a = Double.parseDouble(data);
            // BigDecimal.valueOf uses the double's shortest decimal form, so "19.99" times 100 is
            // exactly 1999 rather than a binary result just below it.
            BigDecimal bigDecimal = BigDecimal.valueOf(a).multiply(new BigDecimal(100));
            // intValue drops the fraction, so "0.015" gives 1, and amounts beyond int range wrap.
            int val = bigDecimal.intValue();
            return val;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String underLineYuan2Cent(String data) {
        // Empty gives ""; unparseable input is returned unchanged.
        if (TextUtils.isEmpty(data)) return "";
        try {

            double a = Double.parseDouble(data);
            BigDecimal bigDecimal = BigDecimal.valueOf(a).multiply(new BigDecimal(100));
            int val = bigDecimal.intValue();
            return "" + val;

        } catch (NumberFormatException e) {
        }
        return data;
    }
}
