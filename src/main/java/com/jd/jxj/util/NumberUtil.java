/*
 * Converts strings to numbers with 0 as the fallback, and formats doubles with two decimals.
 */
package com.jd.jxj.util;


import java.text.DecimalFormat;

public class NumberUtil {


    /**
     * Null, empty and unparsable input all give 0; only this method prints the stack trace.
     * Double.parseDouble trims whitespace, so " 1.5 " parses to 1.5.
     */
    public static double toDoubleOrZero(String str) {
        double value = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                value = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        return value;

    }

    public static int toIntOrZero(String str) {
        int value = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                // Integer.parseInt does not trim, so " 7" or "7.0" give 0, as does any value
                // outside int range.
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {

            }
        return value;

    }


    public static long toLongOrZero(String str) {
        long value = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                value = Long.parseLong(str);
            } catch (NumberFormatException e) {

            }
        return value;

    }

    /**
     * 格式化小数
     */
    public static String formatDecimal(double d) {
        String ret = "";
        // Zero returns "0.00" directly; other values go through the pattern, e.g. 3.14159 gives
        // "3.14" and 0.5 gives "0.50".
        if (d == 0) {
            return "0.00";
        }
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            ret = df.format(d);
        } catch (Exception e) {
            // do nothing
        }
        return ret;
    }
}
