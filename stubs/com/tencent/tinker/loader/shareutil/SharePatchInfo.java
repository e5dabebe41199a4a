// Stand-in for Tinker's SharePatchInfo: the patch info of a load result; oldVersion is the version
// loaded now.
package com.tencent.tinker.loader.shareutil;

public class SharePatchInfo {

    public String oldVersion;
}
