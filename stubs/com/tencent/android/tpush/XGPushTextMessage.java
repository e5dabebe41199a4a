// Stand-in for XG push's XGPushTextMessage: a pass-through (text) message, read from the push broadcast.
package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * There is no getTitle or getContent here, unlike XG; only the custom content can be read.
 */
public class XGPushTextMessage {

    private final Bundle extras;

    XGPushTextMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getCustomContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + extras.getString(XGPushBaseReceiver.EXTRA_TITLE)
                + ", content=" + extras.getString(XGPushBaseReceiver.EXTRA_CONTENT)
                + ", customContent=" + getCustomContent() + "]";
    }
}
