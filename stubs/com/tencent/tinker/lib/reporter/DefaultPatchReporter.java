// Stand-in for Tinker's DefaultPatchReporter, the reporter handed to TinkerInstaller's install
// (the app's patch.TinkerUpgradeListener extends it). Applying a patch is logged by the stand-in itself.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter {

    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
