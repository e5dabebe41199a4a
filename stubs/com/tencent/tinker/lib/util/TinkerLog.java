// Stand-in for Tinker's TinkerLog: static i = info, d = debug, e = error, written to the
// TinkerLogImp set through TinkerInstaller.setLogIml, else to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Only i, d and e are static methods in this stub, while Tinker's own TinkerLog also offers static
 * v, w and printErrStackTrace.
 */
public class TinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    private static volatile TinkerLogImp imp;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static void i(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.i(tag, msg, obj);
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
