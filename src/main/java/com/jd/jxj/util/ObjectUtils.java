/*
 * Static helpers that report whether an object reference is null.
 */
package com.jd.jxj.util;

public class ObjectUtils {
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}
}
