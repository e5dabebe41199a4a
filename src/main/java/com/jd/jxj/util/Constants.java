/*
 * Holds app-wide constants: feature switches, time spans in milliseconds, paging, concurrency and
 * retry limits, and small groups of int codes in nested classes.
 */
package com.jd.jxj.util;

import com.jd.jxj.core.AppConfig;

import java.util.Collections;
import java.util.List;

public class Constants {

    public static final boolean SWITCH_ENABLED = true;
    public static final boolean FEATURE_ENABLED = true;
    public static final boolean DEFAULT_ENABLED = true;
    public static final boolean OPTION_ENABLED = true;

    /**
     * Built once at class load from UrlUtils.retrievePwdUrl; the list is read-only, so adding
     * domains means changing this initializer.
     */
    public static final List<String> DOMAIN_LIST = Collections.unmodifiableList(
            Collections.singletonList(UrlUtils.retrievePwdUrl));

    public static final long ONE_SECOND_MS = 1000;
    public static final long POLL_INTERVAL_MS = ONE_SECOND_MS;

    public static final long TIMEOUT_MS = 30 * ONE_SECOND_MS;
    /**
     * 30 days: 30*24*60*60 is 2,592,000 seconds in int, and multiplying by the long ONE_SECOND_MS
     * gives 2,592,000,000 ms in long, so nothing overflows.
     */
    public static final long CACHE_EXPIRE_MS = 30 * 24 * 60 * 60 * ONE_SECOND_MS;

    /**
     * Evaluated once when Constants is initialized; later changes to the debug state do not alter
     * it.
     */
    public static final int CONCURRENCY = AppConfig.isDebug() ? 3 : 7;

    public static final int PAGE_SIZE = 100;

    public static final int MAX_RETRY = 5;

    public static final int DAYS_PER_WEEK = 7;

    public static final String ENV_DEV = "Dev";

    public static final class Status {
        public static final int IDLE = 0;

        public static final int DONE = 3;
    }

    public static final class Mode {
        public static final int DEFAULT = 0;
        public static final int CUSTOM = 1;
    }

    public static final class Type {

        public static final int NONE = 0;
        public static final int SINGLE = 1;

        public static final int MULTIPLE = 2;
    }


    public static final class Level {
        public static final int LOW = 1;

        public static final int HIGH = 2;
    }
}
