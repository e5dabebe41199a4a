// Stand-in for Tinker's DefaultPatchListener: a(patchFile) checks a received
// patch file before it is applied, 0 = go on; field b is the context.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import java.io.File;

public class DefaultPatchListener {

    /** the patch file is missing or empty */
    public static final int ERROR_PATCH_FILE = -2;

    protected final Context b;

    public DefaultPatchListener(Context context) {
        this.b = context;
    }

    public int a(String patchFile) {
        File file = new File(patchFile);
        return file.isFile() && file.length() > 0 ? 0 : ERROR_PATCH_FILE;
    }
}
