// Stand-in for the Walle channel reader, under the name its caller writes: b(context) gives the
// channel info written into the APK's signing block. No channel is written into a build here, so
// it reads none.
package com.a.a.a;

import android.content.Context;

public final class i {

    private i() {
    }

    public static c_2 b(Context context) {
        return null;
    }
}
