/*
 * Durations in milliseconds; month is a fixed 30 days.
 */
package com.jd.jxj.util;

public class TimeConstants {
	public static final long second = 1000L;
	/**
	 * 24 * 60 * 60 * 1000.
	 */
	public static final long day = 86400000L;
	public static final long month = 30 * day;
	public static final long threeDays = day * 3;
}
