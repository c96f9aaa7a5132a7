/*
 * Formats doubles as text, with two fixed decimals or as a whole number, through two DecimalFormat
 * patterns applied once in the constructor and shared through a lazily created singleton.
 */
package com.cylarix.app.utils;

import java.text.DecimalFormat;

/**
 * <p>数字相关工具类</p>
 */

public class MathUtil {
    private static MathUtil mathUtil = null;
    String numberPattern = "0.00";//保留两位小数
    String integerPattern ="0";//只保留整数
    DecimalFormat numberFormat = new DecimalFormat();
    DecimalFormat integerFormat = new DecimalFormat();

    public MathUtil() {
        numberFormat.applyPattern(numberPattern);
        integerFormat.applyPattern(integerPattern);
    }

    public static MathUtil getInstance() {
        if (mathUtil == null) {
            synchronized (MathUtil.class) {
                if (mathUtil == null) {
                    mathUtil = new MathUtil();
                }
            }
        }
        return mathUtil;
    }
    /**
     * A null value makes format throw. "0.00" always keeps two decimals: 2.0 gives "2.00", 3.456
     * gives "3.46".
     */
    public String formatNumber(Double value){
        return numberFormat.format(value);
    }
    public String formatInteger(Double value){
        // Pattern "0" drops the decimals using DecimalFormat's default half-even rounding: 2.5
        // gives "2", 3.5 gives "4", 2.6 gives "3".
        return integerFormat.format(value);
    }

}
