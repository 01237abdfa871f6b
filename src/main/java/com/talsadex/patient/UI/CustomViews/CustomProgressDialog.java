/*
 * Builds a modal dialog whose only content is a padded line of text. The constructor is private,
 * so instances come only from init.
 */
package com.talsadex.patient.UI.CustomViews;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog that shows a message while the screen waits for the server.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog init(Context context, String message) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        TextView messageView = new TextView(context);
        // A padding of 24 density-independent pixels; at a density of 2 that is 48 pixels on each
        // side.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(message);
        dialog.setContentView(messageView);
        // The Back key cannot dismiss it, so the caller must call dismiss once the work ends.
        dialog.setCancelable(false);
        return dialog;
    }
}
