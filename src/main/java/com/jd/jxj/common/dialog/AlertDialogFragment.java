/*
 * One-button dialog whose title, message and button text travel in the fragment arguments, so they
 * are rebuilt when the fragment is recreated. onCreateView inflates the layout, fills the views
 * and wires the button to clickListener. The listener is a plain public field that the caller sets
 * after newInstance. Because it is not saved, a recreated dialog has no listener and its button
 * does nothing.
 */
package com.jd.jxj.common.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jxj.R;

/**
 * One-button tip dialog. The button only calls clickListener; the listener dismisses the dialog.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String TITLE_KEY = "title";
    private static final String CONTENT_KEY = "content";
    private static final String BUTTON_KEY = "button";

    /**
     * Called on each button click; while null, clicks are ignored.
     */
    public DismissCallback clickListener = null;

    /**
     * @param title null or empty hides the title
     */
    public static AlertDialogFragment newInstance(String title, String content, String buttonText) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONTENT_KEY, content);
        args.putString(BUTTON_KEY, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title bar; the layout's dialog_title view shows the title
        // instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        String title = getArguments().getString(TITLE_KEY);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) view.findViewById(R.id.dialog_content)).setText(getArguments().getString(CONTENT_KEY));
        Button button = (Button) view.findViewById(R.id.dialog_confirm);
        button.setText(getArguments().getString(BUTTON_KEY));
        // The listener is read at click time, so setting it after the view is built still takes
        // effect.
        button.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        return view;
    }

    public interface DismissCallback {
        void onClick(View v);
    }
}
