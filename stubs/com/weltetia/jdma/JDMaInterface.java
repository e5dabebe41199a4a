// Stand-in for the analytics SDK's JDMaInterface. Nothing is sent anywhere: each call is written to
// the platform log under the tag "JDMa" (a test reads it with ShadowLog.getLogsForTag("JDMa")),
// one line per event: "pv ...", "click ...", "custom ...", plus "init", "resume", "pause".
package com.weltetia.jdma;

import android.content.Context;
import android.util.Log;

import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.CustomInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;

public class JDMaInterface {

    public static final String TAG = "JDMa";

    private static boolean debugMode;
    private static boolean protocolAccepted;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void acceptProtocal(boolean accepted) {
        protocolAccepted = accepted;
    }

    public static void init(Context context, MaInitCommonInfo info) {
        Log.i(TAG, "init " + info + " debug=" + debugMode + " accepted=" + protocolAccepted);
    }

    public static void sendPvData(Context context, MaInitCommonInfo info, PvInterfaceParam param) {
        Log.i(TAG, "pv " + param + " site_id=" + (info == null ? null : info.site_id));
    }

    public static void sendClickData(Context context, MaInitCommonInfo info, ClickInterfaceParam param) {
        Log.i(TAG, "click " + param + " site_id=" + (info == null ? null : info.site_id));
    }

    public static void sendCustomData(Context context, MaInitCommonInfo info, CustomInterfaceParam param) {
        Log.i(TAG, "custom " + param + " site_id=" + (info == null ? null : info.site_id));
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }
}
