// Stand-in for Tinker's UpgradePatch. No dex is patched here: applying a patch keeps a copy of the
// received file, named by its md5, in the patch directory (files/tinker), where the next start
// finds it as the loaded patch and cleanPatch removes it.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UpgradePatch {

    public static File patchDirectory(Context context) {
        return new File(context.getFilesDir(), "tinker");
    }

    /** Fills result and tells whether the patch was kept. */
    public boolean tryPatch(Context context, String patchFile, PatchResult result) {
        File file = new File(patchFile);
        result.rawPatchFilePath = patchFile;
        // The version is just the file's md5, with no signature check, whereas Tinker verifies the
        // patch signature against the app's before applying it.
        result.patchVersion = SharePatchFileUtil.getMD5(file);
        if (result.patchVersion == null) {
            result.isSuccess = false;
            return false;
        }
        File dir = patchDirectory(context);
        deleteAll(dir);
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(dir, result.patchVersion + ".apk"))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            result.isSuccess = true;
        } catch (Exception e) {
            TinkerLog.e("Tinker.UpgradePatch", "keep patch failed: %s", e);
            result.isSuccess = false;
        }
        return result.isSuccess;
    }

    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
