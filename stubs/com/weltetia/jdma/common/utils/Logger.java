// Stand-in for the analytics SDK's Logger: writes the SDK's own messages to the platform log.
package com.weltetia.jdma.common.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
