// Stand-in for Tinker's DefaultPatchListener (scrambled name a_2): a(patchFile) checks a received
// patch file before it is applied, 0 = go on; field b is the context.
package com.tencent.tinker.lib.b;

import android.content.Context;

import java.io.File;

public class a_2 {

    /** the patch file is missing or empty */
    public static final int ERROR_PATCH_FILE = -2;

    protected final Context b;

    public a_2(Context context) {
        this.b = context;
    }

    public int a(String patchFile) {
        File file = new File(patchFile);
        return file.isFile() && file.length() > 0 ? 0 : ERROR_PATCH_FILE;
    }
}
