/*
 * Collects dialog settings in fields and applies them all at once in create(), which builds a
 * fresh AlertDialog on each call; show() is create() followed by show(). setTitle and setMessage
 * resolve their string resources right away, while button labels stay resource ids until create().
 * DialogClickCallback and DialogCancelCallback are wrapped in adapters that cast the
 * DialogInterface back to AlertDialog. The cast holds because create() only hands these listeners
 * to an AlertDialog.
 */
package com.obvador.screenrecorder.easy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds an {@link AlertDialog}: an optional title, a message or a view, up to two buttons.
 * Button listeners dismiss the dialog themselves.
 */
public class AlertDialogBuilder {

    private final Context context;
    private String title;
    private String message;
    private View view;
    private boolean cancelable = true;
    /**
     * 0 means the window's width is left as it is; create() calls setLayout only for a non-zero
     * value.
     */
    private int width = 0;
    /**
     * 0 marks an unset button: create() binds only buttons whose label id is non-zero, so a button
     * given label 0 stays unbound.
     */
    private int positiveTextRes;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeTextRes;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int textRes) {
        title = context.getString(textRes);
        return this;
    }

    public AlertDialogBuilder setMessage(int textRes) {
        message = context.getString(textRes);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The window width in pixels, or a ViewGroup.LayoutParams constant (-2 = wrap content). */
    public AlertDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        positiveTextRes = textRes;
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textRes, DialogClickCallback callback) {
        return setPositiveButton(textRes, new ClickAdapter(callback));
    }

    public AlertDialogBuilder setNegativeButton(int textRes, DialogClickCallback callback) {
        negativeTextRes = textRes;
        negativeListener = new ClickAdapter(callback);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogCancelCallback callback) {
        cancelListener = new CancelAdapter(callback);
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog(context);
        // Builder dialogs never show the close button, so they close through their buttons or,
        // when cancelable, the back key.
        dialog.setCloseVisible(false);
        if (title != null) {
            dialog.setTitleText(title);
        } else {
            dialog.setTitleVisible(false);
        }
        // A custom view wins over the message: when both are set, the message is never shown.
        if (view != null) {
            dialog.setView(view);
        } else if (message != null) {
            TextView messageView = new TextView(context);
            // 16 dp converted to pixels, so at density 2.0 this is 32 px on the left, top and
            // right, with no bottom padding.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, 0);
            messageView.setText(message);
            dialog.setView(messageView);
        }
        if (positiveTextRes != 0) {
            dialog.setPositiveButton(positiveTextRes, positiveListener);
        }
        if (negativeTextRes != 0) {
            dialog.setNegativeButton(negativeTextRes, negativeListener);
        }
        dialog.setDismissible(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if (width != 0) {
            // The height always wraps content, so setWidth(-2) makes the window wrap in both
            // directions.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    private static class ClickAdapter implements DialogInterface.OnClickListener {
        private final DialogClickCallback callback;

        ClickAdapter(DialogClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.onClick((AlertDialog) dialog, which);
        }
    }

    private static class CancelAdapter implements DialogInterface.OnCancelListener {
        private final DialogCancelCallback callback;

        CancelAdapter(DialogCancelCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            callback.onCancel((AlertDialog) dialog);
        }
    }
}
