// Stand-in for XG push's XGPushShowedResult: a notification the push service has shown.
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushShowedResult {

    private final Bundle extras;

    XGPushShowedResult(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + extras.getString(XGPushBaseReceiver.EXTRA_TITLE)
                + ", content=" + extras.getString(XGPushBaseReceiver.EXTRA_CONTENT) + "]";
    }
}
