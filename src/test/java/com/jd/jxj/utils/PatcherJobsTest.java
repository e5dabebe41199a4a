package com.jd.jxj.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ".patch" step of an H5 module update refuses a broken patch (the good path runs in
 * UpdateJobsTest). Under Robolectric, so that libPatcher is loaded by the one sandbox class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class PatcherJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void brokenPatchWritesNoNewZip() throws Exception {
        File oldFile = write("old.zip", new byte[]{1, 2, 3});
        File patchFile = write("m.patch", "BSDIFF40 but cut short".getBytes("UTF-8"));
        File newFile = new File(tmp.getRoot(), "new.zip");
        assertNotEquals(0, PatcherUtils.patcher(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
        assertFalse(newFile.exists());
    }

    private File write(String name, byte[] data) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), data);
        return file;
    }
}
