// Stand-in for the Walle channel reader: getChannelInfo(context) gives the channel info written into
// the APK's signing block. No channel is written into a build here, so it reads none.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static ChannelInfo getChannelInfo(Context context) {
        // The context is never read here, so no APK is opened; Walle's reader reads the channel
        // from the installed APK file.
        return null;
    }
}
