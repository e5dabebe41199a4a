// Stand-in for Tinker's TinkerLog: static b = info, d = debug, e = error, written
// to the TinkerLogImp set through TinkerInstaller (c_2.a(TinkerLogImp)), else to android.util.Log.
// TinkerLogImp is the TinkerLogImp interface: a = verbose, b = info, c = warn, d = debug, e = error,
// a(tag, throwable, format, args) = error with stack trace.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void a(String tag, String msg, Object... obj);

        void b(String tag, String msg, Object... obj);

        void c(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void a(String tag, Throwable tr, String format, Object... obj);
    }

    private static volatile TinkerLogImp imp;

    public static void setLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static void b(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.b(tag, msg, obj);
        } else {
            Log.i(tag, format(msg, obj));
        }
    }

    public static void d(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.d(tag, msg, obj);
        } else {
            Log.d(tag, format(msg, obj));
        }
    }

    public static void e(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.e(tag, msg, obj);
        } else {
            Log.e(tag, format(msg, obj));
        }
    }

    private static String format(String msg, Object... obj) {
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }
}
