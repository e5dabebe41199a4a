/*
 * Decides whether text on the clipboard should trigger a transfer prompt. Each check reads the
 * primary clip and skips empty clips, clips carrying the app's own label, and text that was
 * already offered. Otherwise it looks for the first web URL and shows a ConfirmDialog whose
 * confirm button opens TransferMainActivity with it. The last offered text is kept in a static
 * field shared by every activity, so the same text is not offered twice in a row.
 */
package com.jd.jxj.common.constant;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.jd.jxj.R;
import com.jd.jxj.common.dialog.ConfirmDialog;
import com.jd.jxj.ui.activity.TransferMainActivity;

import java.util.regex.Matcher;

/**
 * Clipboard labels of the app's own copies, and the check that offers a link copied elsewhere
 * for transfer.
 */
public class ClipLabels {

    /**
     * Every copy the app makes carries this label, so the check passes over it.
     */
    public static final String LABEL = "jxj";
    /**
     * Both aliases hold the same value as LABEL.
     */
    public static final String CLIP_LABEL = LABEL;
    public static final String DEFAULT = LABEL;

    // the last text offered; the same text is offered once
    private static String lastText = null;

    /**
     * Runs the same check as checkClipboard, with nothing added.
     */
    public static void onActivityResume(Activity activity) {
        checkClipboard(activity);
    }

    /**
     * Offers the first link of a clip copied outside the app for transfer.
     */
    public static void checkClipboard(Activity activity) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        ClipDescription description = clip.getDescription();
        if (description != null && LABEL.equals(description.getLabel())) {
            return;
        }
        CharSequence text = clip.getItemAt(0).getText();
        // Copying the same link twice in a row therefore prompts only for the first copy.
        if (TextUtils.isEmpty(text) || text.toString().equals(lastText)) {
            return;
        }
        // Only the first URL is offered, so text holding two links offers the first one only.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (!matcher.find()) {
            return;
        }
        final String url = matcher.group();
        final ConfirmDialog dialog = ConfirmDialog.newInstance(activity.getString(R.string.clip_link_title), url,
                activity.getString(R.string.cancel), activity.getString(R.string.clip_link_transfer));
        dialog.listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View v) {
                dialog.dismiss();
                TransferMainActivity.startWithUrl(activity, url, false);
            }
        };
        // Showing fails once the activity has saved its state; the link is then offered on the
        // next resume.
        try {
            dialog.show(activity.getFragmentManager(), "");
            // Recorded only after show succeeds, so a text whose dialog failed to show stays
            // eligible.
            lastText = text.toString();
        } catch (Exception e) {
        }
    }
}
