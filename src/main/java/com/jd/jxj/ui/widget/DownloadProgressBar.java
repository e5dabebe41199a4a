/*
 * Horizontal progress bar fixed to a range of 0 to 100.
 */
package com.jd.jxj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal bar of the APK download in UpgradeActivity: start when the total is known,
 * setProgress in percent, reset after a failure.
 */
public class DownloadProgressBar extends ProgressBar {

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes progress a percentage: setProgress(40) fills 40 percent of the bar.
        setMax(100);
    }

    public void start() {
        setProgress(0);
    }

    /**
     * Same effect as start: both put the bar back to 0.
     */
    public void reset() {
        setProgress(0);
    }
}
