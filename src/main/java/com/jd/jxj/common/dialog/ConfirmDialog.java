/*
 * Two-button dialog. newInstance stores the title, message and both button texts in the fragment
 * arguments, and onCreateView reads them back. Each button forwards its click to the matching
 * method of listener, a public field the caller sets after newInstance. The listener is not part
 * of the arguments, so a dialog the system recreates has none and its buttons do nothing. Unlike
 * AlertDialogFragment, this dialog never hides the title view.
 */
package com.jd.jxj.common.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jxj.R;

/**
 * Two-button dialog. The buttons only call listener; the listener dismisses the dialog.
 */
public class ConfirmDialog extends DialogFragment {

    private static final String TITLE_KEY = "title";
    private static final String CONTENT_KEY = "content";
    private static final String CANCEL_KEY = "cancel";
    private static final String CONFIRM_KEY = "confirm";

    /**
     * While null, clicks on either button are ignored.
     */
    public ConfirmDialogListener listener = null;

    public static ConfirmDialog newInstance(String title, String content, String cancelText, String confirmText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONTENT_KEY, content);
        args.putString(CANCEL_KEY, cancelText);
        args.putString(CONFIRM_KEY, confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window title; the layout's dialog_title view is used instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getArguments().getString(TITLE_KEY));
        ((TextView) view.findViewById(R.id.dialog_content)).setText(getArguments().getString(CONTENT_KEY));
        // Cancel and confirm are wired the same way, and each reads listener at click time, so
        // setting it after the view is built still works.
        Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
        cancel.setText(getArguments().getString(CANCEL_KEY));
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(v);
            }
        });
        Button confirm = (Button) view.findViewById(R.id.dialog_confirm);
        confirm.setText(getArguments().getString(CONFIRM_KEY));
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(v);
            }
        });
        return view;
    }

    public interface ConfirmDialogListener {
        void onCancel(View v);

        void onConfirm(View v);
    }
}
