// Stand-in for the Walle channel reader, under the name its caller writes: b(context) gives the
// channel info written into the APK's signing block. No channel is written into a build here, so
// it reads none.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static ChannelInfo b(Context context) {
        return null;
    }
}
