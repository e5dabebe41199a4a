/*
 * Each report method picks a fixed key and builds a message. Numbers become decimal strings, flags
 * choose between two keys, and exceptions are formatted by PatchUtils. Several events send a null
 * message.
 */
package com.jd.jxj.patch;

/**
 * Static patch event reporter. Each event becomes a key and a message handed to the reporter set
 * by setReporter(); with no reporter set the events are dropped.
 */
public class TinkerReport {

    public interface Reporter {
        void onReport(String key, String message);
    }

    /**
     * A single static reporter: each setReporter replaces the previous one, and setReporter(null)
     * silences reporting.
     */
    private static Reporter reporter;

    public static void setReporter(Reporter reporter) {
        TinkerReport.reporter = reporter;
    }

    private static void report(String key, String message) {
        if (reporter != null) {
            reporter.onReport(key, message);
        }
    }

    public static void reportLoadReceiveFail(int errorCode) {
        report("receive_fail", String.valueOf(errorCode));
    }

    public static void reportInfoCorrupted() {
        report("info_corrupted", null);
    }

    public static void reportLoaded(long cost) {
        report("loaded", String.valueOf(cost));
    }

    public static void reportRetry() {
        report("retry", null);
    }

    public static void reportFileNotFound(int fileType) {
        report("file_not_found", String.valueOf(fileType));
    }

    public static void reportFileMismatch(int errorCode) {
        report("file_mismatch", String.valueOf(errorCode));
    }

    public static void reportPackageCheckFail(int errorCode) {
        report("package_check_fail", String.valueOf(errorCode));
    }

    /**
     * The message is the code, a space and the formatted innermost trace; for example, code -2
     * gives "-2 " followed by the trace.
     */
    public static void reportLoadException(Throwable e, int errorCode) {
        // A trace from the Xposed hook framework is reported under its own key.
        report(PatchUtils.isXposedStackTrace(e) ? "load_exception_xposed" : "load_exception",
                errorCode + " " + PatchUtils.formatThrowable(e));
    }

    public static void reportInterpret(int errorCode, Throwable e) {
        // With a null exception the message is the code plus a trailing space, for example "5 ".
        report("interpret", errorCode + " " + (e != null ? PatchUtils.formatThrowable(e) : ""));
    }

    public static void reportTryApply(boolean success) {
        // Success and failure go under separate keys, neither with a message.
        report(success ? "try_apply_ok" : "try_apply_fail", null);
    }
}
