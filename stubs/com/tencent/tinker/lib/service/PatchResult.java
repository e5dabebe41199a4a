// Stand-in for Tinker's PatchResult: a = success, b = the raw patch file path,
// e = the patch version (its md5).
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    public boolean a;
    public String b;
    public String e;

    @Override
    public String toString() {
        return "PatchResult [success=" + a + ", rawPatchFilePath=" + b + ", patchVersion=" + e + "]";
    }
}
