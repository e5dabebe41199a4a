package com.jd.jxj.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ".patch" step of an H5 module update: a bsdiff patch of the old zip gives the new zip.
 */
public class PatcherJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void patchOfOldZipGivesNewZip() throws Exception {
        Random random = new Random(7);
        byte[] oldZip = new byte[50000];
        random.nextBytes(oldZip);
        byte[] added = new byte[3000];
        random.nextBytes(added);
        ByteArrayOutputStream newZip = new ByteArrayOutputStream();
        newZip.write(oldZip, 0, 20000);
        newZip.write(added);
        newZip.write(oldZip, 25000, 25000);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(oldZip, newZip.toByteArray(), patch);

        File oldFile = write("old.zip", oldZip);
        File patchFile = write("m.patch", patch.toByteArray());
        File newFile = new File(tmp.getRoot(), "new.zip");
        assertEquals(0, PatcherUtils.patcher(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
        assertArrayEquals(newZip.toByteArray(), Files.readAllBytes(newFile.toPath()));
    }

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
