/*
 * Patch reporter for Tinker that adds nothing to DefaultPatchReporter; its constructor only passes
 * the context up.
 */
package com.jd.jxj.patch;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * The patch reporter handed to the Tinker install; the default reporting is kept.
 */
public class TinkerUpgradeListener extends DefaultPatchReporter {

    public TinkerUpgradeListener(Context context) {
        super(context);
    }
}
