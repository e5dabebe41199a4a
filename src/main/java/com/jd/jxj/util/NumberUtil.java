package com.jd.jxj.util;


import java.text.DecimalFormat;

public class NumberUtil {


    /**
     * Null, empty or unparsable input gives 0. parseDouble trims whitespace, so " 1e3" gives
     * 1000.0.
     */
    public static double toDoubleOrZero(String str) {
        double temp = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                temp = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        return temp;

    }

    public static int toIntOrZero(String str) {
        int temp = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                // Unlike parseDouble, this does not trim: " 12" gives 0, and so does an
                // out-of-range "3000000000".
                temp = Integer.parseInt(str);
            } catch (NumberFormatException e) {

            }
        return temp;

    }


    public static long toLongOrZero(String str) {
        long temp = 0;
        if (str == null || str.equals(""))
            return 0;
        else
            try {
                temp = Long.parseLong(str);
            } catch (NumberFormatException e) {

            }
        return temp;

    }

    /**
     * 格式化小数
     */
    public static String formatDecimal(double d) {
        String ret = "";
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
