/*
 * Checks and formatting helpers for the patch flow. They cover the negative error codes, and
 * canApplyPatch's ordered gate over the disabled flag, heap class and free storage. They also
 * detect Xposed frames in a trace and turn the innermost cause of an exception into ASCII-only
 * text for reports.
 */
package com.jd.jxj.patch;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class PatchUtils {

    public static final String PLATFORM_NAME = "platform";
    /**
     * Compared with canApplyPatch's memoryClass: 44 fails with -8, while 45 passes.
     */
    public static final int MIN_MEMORY_HEAP_SIZE = 45;

    public static final int ERROR_PATCH_DISABLED = -6;
    public static final int ERROR_LOW_STORAGE = -7;
    public static final int ERROR_PATCH_MEMORY_LIMIT = -8;
    public static final int ERROR_PATCH_CRASH_LIMIT = -9;
    public static final int ERROR_CODE_10 = -10;
    public static final int ERROR_PATCH_ALREADY_APPLY = -11;
    public static final int ERROR_PATCH_RETRY_COUNT_LIMIT = -12;

    /**
     * Always returns false, so canApplyPatch never returns ERROR_PATCH_DISABLED.
     */
    public static boolean isPatchDisabled() {
        return false;
    }

    /**
     * Checks run in a fixed order and the first failure wins, so a disabled patch reports -6 even
     * when storage is also low. Returns 0 only when all checks pass.
     */
    public static int canApplyPatch(long totalSize, int memoryClass) {
        if (isPatchDisabled()) {
            return ERROR_PATCH_DISABLED;
        }
        // With memoryClass 32, this returns -8 before storage is ever read.
        if (memoryClass < MIN_MEMORY_HEAP_SIZE) {
            return ERROR_PATCH_MEMORY_LIMIT;
        }
        if (!hasEnoughStorage(totalSize)) {
            return ERROR_LOW_STORAGE;
        }
        return 0;
    }

    public static boolean isXposedStackTrace(Throwable t) {
        // Any frame whose class name contains the XposedBridge name makes this true, wherever that
        // frame sits in the trace.
        for (StackTraceElement e : t.getStackTrace()) {
            String name = e.getClassName();
            if (name != null && name.contains("de.robv.android.xposed.XposedBridge")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when free bytes on the data partition strictly exceed totalSize. Any exception
     * while reading the partition makes it false.
     */
    @Deprecated
    public static boolean hasEnoughStorage(long totalSize) {
        long size = 0;
        long blockSize = 0;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Free bytes are free blocks times block size, e.g. 1000 × 4096 = 4,096,000. The
            // multiply is done in long.
            blockSize = statFs.getAvailableBlocks();
            size = blockSize * statFs.getBlockSize();
            // blockSize is reused for the total partition size. It only guards against a zero
            // reading.
            blockSize = statFs.getBlockCount();
            blockSize = blockSize * statFs.getBlockSize();
        } catch (Exception e) {
            blockSize = 0;
        }
        // blockSize is zero after an exception or a zero block count. With totalSize 0, any free
        // space at all passes.
        return blockSize != 0 && size > totalSize;
    }

    public static String formatThrowable(Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(baos);
        try {
            // Only the innermost cause's trace is printed. Outer wrappers are dropped.
            while (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }

            // The innermost throwable has no cause left, so only its own frames and message are
            // written.
            throwable.printStackTrace(out);


            // Uses the platform default charset, then cuts the text at the first non-ASCII
            // character.
            String str = baos.toString();
            return trimAtNonAscii(str);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Cuts the string off before its first non-ASCII character.
     */
    private static String trimAtNonAscii(String str) {
        // A trace whose message holds a non-ASCII character is kept up to the character before it.
        // Text that starts with one becomes an empty string.
        if (null == str) {
            return null;
        }
        char[] chars = str.toCharArray();
        if (null == chars) {
            return null;
        }
        boolean isNonAscii = false;
        int firstNonAsciiChar = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 127) {
                isNonAscii = true;
                firstNonAsciiChar = i;
                chars[i] = 0;
                break;
            }
        }

        // Text with no character above 127 is returned unchanged.
        str = isNonAscii == true ? new String(chars, 0, firstNonAsciiChar) : str;
        return str;
    }
}
