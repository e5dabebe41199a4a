/*
 * Tinker log sink that formats each message with String.format when arguments are given and writes
 * it to android.util.Log under the caller's tag. One static level, verbose in debug builds and
 * error otherwise, filters all five level methods. printErrStackTrace ignores that level and
 * always logs at error with the stack trace appended.
 */
package com.jd.jxj.patch;

import android.util.Log;

import com.jd.jxj.core.AppConfig;
import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerLogImp implements TinkerLog.TinkerLogImp {
  
  private static final String TAG = "Tinker.TinkerLogImp";

  public static final int LEVEL_VERBOSE = 0;
  public static final int LEVEL_DEBUG = 1;
  public static final int LEVEL_INFO = 2;
  public static final int LEVEL_WARN = 3;
  public static final int LEVEL_ERROR = 4;
  public static final int LEVEL_NONE = 5;

  /**
   * Fixed when the class loads, from AppConfig.isDebug(); nothing in this class changes it later.
   */
  private static int logLevel = AppConfig.isDebug() ? LEVEL_VERBOSE : LEVEL_ERROR;

  @Override
  public void v(String tag, String msg, Object... obj) {
    // Thresholds: v is verbose, i info, w warn, d debug and e error. At LEVEL_ERROR only e and the
    // throwable variant print.
    if (logLevel <= LEVEL_VERBOSE) {
      String log = "";
      // Varargs arrive as an empty array when no arguments are passed, so msg goes through
      // String.format unless obj is null. An unescaped % in msg then makes format throw.
      if (obj != null) {
        log = String.format(msg, obj);
      } else {
        log = msg;
      }
      Log.v(tag, log);
    }
  }

  @Override
  public void i(String tag, String msg, Object... obj) {
    if (logLevel <= LEVEL_INFO) {
      String log = "";
      if (obj != null) {
        log = String.format(msg, obj);
      } else {
        log = msg;
      }
      Log.i(tag, log);
    }
  }

  @Override
  public void w(String tag, String msg, Object... obj) {
    // In debug builds, at LEVEL_VERBOSE, each of v, d, i, w and e prints.
    if (logLevel <= LEVEL_WARN) {
      String log = "";
      if (obj != null) {
        log = String.format(msg, obj);
      } else {
        log = msg;
      }
      Log.w(tag, log);
    }
  }

  @Override
  public void d(String tag, String msg, Object... obj) {
    if (logLevel <= LEVEL_DEBUG) {
      String log = "";
      if (obj != null) {
        log = String.format(msg, obj);
      } else {
        log = msg;
      }
      Log.d(tag, log);
    }
  }

  @Override
  public void e(String tag, String msg, Object... obj) {
    if (logLevel <= LEVEL_ERROR) {
      String log = "";
      if (obj != null) {
        log = String.format(msg, obj);
      } else {
        log = msg;
      }
      Log.e(tag, log);
    }
  }

  @Override
  public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
    String log = "";
    if (obj != null) {
      log = String.format(format, obj);
    } else {
      log = format;
    }
    // Reached only when obj was null and format was null; the empty string lets the stack trace
    // still print.
    if (log == null) {
      log = "";
    }
    // Two spaces separate the message from the text of Log.getStackTraceString.
    log += "  " + Log.getStackTraceString(tr);
    Log.e(tag, log);
  }
}
