// Stand-in for Tinker's TinkerLog (scrambled name a_2): static b = info, d = debug, e = error, written
// to the TinkerLogImp set through TinkerInstaller (c_2.a(a_3)), else to android.util.Log.
// a_3 is the TinkerLogImp interface: a = verbose, b = info, c = warn, d = debug, e = error,
// a(tag, throwable, format, args) = error with stack trace.
package com.tencent.tinker.lib.f;

import android.util.Log;

public class a_2 {

    public interface a_3 {
        void a(String tag, String msg, Object... obj);

        void b(String tag, String msg, Object... obj);

        void c(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void a(String tag, Throwable tr, String format, Object... obj);
    }

    private static volatile a_3 imp;

    public static void setLogImp(a_3 logImp) {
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
