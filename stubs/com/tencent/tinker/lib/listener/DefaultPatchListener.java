// Stand-in for Tinker's DefaultPatchListener: patchCheck(patchFile) checks a received patch file
// before it is applied, 0 = go on.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import java.io.File;

public class DefaultPatchListener {

    /** the patch file is missing or empty */
    public static final int ERROR_PATCH_NOTEXIST = -2;

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    /**
     * Only the file's presence and size are checked, whereas Tinker also checks its own state
     * before a patch goes on.
     */
    public int patchCheck(String patchFile) {
        File file = new File(patchFile);
        return file.isFile() && file.length() > 0 ? 0 : ERROR_PATCH_NOTEXIST;
    }
}
