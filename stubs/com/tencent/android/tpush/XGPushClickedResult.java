// Stand-in for XG push's XGPushClickedResult: a clicked notification, read from the intent that the
// click opened (or from the push broadcast).
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushClickedResult {

    private final Bundle extras;

    XGPushClickedResult(Bundle extras) {
        this.extras = extras;
    }

    public String getCustomContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + extras.getString(XGPushBaseReceiver.EXTRA_TITLE)
                + ", customContent=" + getCustomContent() + "]";
    }
}
