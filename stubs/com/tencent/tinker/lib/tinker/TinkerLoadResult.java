// Stand-in for Tinker's TinkerLoadResult: what the start found loaded. currentVersion = the loaded
// patch's version (its md5), useInterpretMode = whether it runs in interpret mode (never here).
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

public class TinkerLoadResult {

    public SharePatchInfo patchInfo;
    public String currentVersion;
    public boolean useInterpretMode;
}
