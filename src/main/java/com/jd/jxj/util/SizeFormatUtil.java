/*
 * Turns byte counts into short readable strings with 1024-based units, and caps badge counts at
 * "99+".
 */
package com.jd.jxj.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SizeFormatUtil {

    public static final long KB = 1024L;
    public static final long MB = 1048576L;
    public static final long GB = 1073741824L;

    public static String bytesToMb(long bytes) {
        // The division is done in float, so large sizes lose precision before rounding; e.g.
        // 1572864 bytes is 1.5 and prints "1.50".
        float megabytes = (bytes / (float) KB / (float) KB);
        return new BigDecimal(megabytes).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatSize(long sizeTotal) {
        if (sizeTotal == 0) {
            return "0.00B";
        }
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        // Example: 1536 is not below KB but is below MB, so 1536 / 1024 = 1.5 prints "1.50K".
        if (sizeTotal < KB) {
            fileSizeString = df.format((double) sizeTotal) + "B";
        } else if (sizeTotal < MB) {
            fileSizeString = df.format((double) sizeTotal / KB) + "K";
        } else if (sizeTotal < GB) {
            fileSizeString = df.format((double) sizeTotal / MB) + "M";
        } else {
            fileSizeString = df.format((double) sizeTotal / GB) + "G";
        }

        // "#.00" drops the integer zero, so a value below 1 would print as ".xx"; this check puts
        // the "0" back.
        if (fileSizeString.startsWith(".")) {
            fileSizeString = "0" + fileSizeString;
        }
        return fileSizeString;
    }

    public static String formatSizeShort(long size) {

        DecimalFormat df = new DecimalFormat("#.00");

        String fileSizeString = "";
        // Sizes under 5 bytes read as "0K"; from 5 up to MB everything is shown in K, e.g. 512
        // formats as ".50" and becomes "0.50K".
        if (size < 5) {
            return "0K";
        } else if (size < MB) {
            fileSizeString = df.format((double) size / KB) + "K";
        } else if (size < GB) {
            fileSizeString = df.format((double) size / MB) + "M";
        } else {
            fileSizeString = df.format((double) size / GB) + "G";
        }

        if (fileSizeString.startsWith(".")) {
            fileSizeString = "0" + fileSizeString;
        }
        // Strips ".00" so whole values stay short: 2048 gives "2.00K" and then "2K".
        return fileSizeString.replace(".00", "");
    }

    public static String formatUnreadCount(long number) {
        String result = "";
        // Zero and negatives give an empty string; above 99 gives "99+", e.g. 150 shows "99+" and
        // 42 shows "42".
        if (number <= 0) {
            return result;
        } else if (number > 99) {
            result = "99+";
        } else {
            result += number;
        }

        timber.log.Timber.d("handleUnreadCount %s", result);
        return result;
    }
}
