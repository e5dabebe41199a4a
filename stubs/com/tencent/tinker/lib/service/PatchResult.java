// Stand-in for Tinker's PatchResult: patchVersion is the patch's md5.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    public boolean isSuccess;
    public String rawPatchFilePath;
    public String patchVersion;

    @Override
    public String toString() {
        return "PatchResult [success=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", patchVersion=" + patchVersion + "]";
    }
}
