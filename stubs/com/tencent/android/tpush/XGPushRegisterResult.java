// Stand-in for XG push's XGPushRegisterResult: the token and account of a registration.
package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * There is no getToken or getAccount here, unlike XG's class.
 */
public class XGPushRegisterResult {

    private final Bundle extras;

    XGPushRegisterResult(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + extras.getString(XGPushBaseReceiver.EXTRA_TOKEN)
                + ", account=" + extras.getString(XGPushBaseReceiver.EXTRA_ACCOUNT) + "]";
    }
}
