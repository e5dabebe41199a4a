/*
 * Formats a map as "key=value, " pairs for log output, and a string array as its Arrays.toString
 * form, or "null" when the array is null.
 */
package com.jd.jxj.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapFormatter {
    public static String mapToString(Map map) {
        Iterator iterator = map.keySet().iterator();

        StringBuilder pairs = new StringBuilder();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = map.get(key);
            // Keys must be Strings. Lists print as "[a, b]", strings print as they are, and any
            // other value or null prints empty, so {k=[a,b]} gives "k=[a, b], " with a trailing
            // separator.
            String valueStr = "";
            if (value instanceof List) {
                valueStr = Arrays.toString(((List) value).toArray());
            } else if (value instanceof String) {
                valueStr = (String) value;
            }
            pairs.append(key).append("=").append(valueStr).append(", ");
        }
        return pairs.toString();
    }

    public static String arrayToString(String[] value){
        return value == null ? "null" : Arrays.toString(value);
    }
}
