/*
 * Inflates one layout in the constructor and keeps references to its title bar, close button,
 * content container and two buttons. The setters only change visibility, text and listeners on
 * these views, so they can be called before show(). Every click goes through ButtonClickListener,
 * which either calls the given listener or closes the dialog itself. setDismissible sets the
 * dismissible flag and Dialog's own cancelable flag together, and onBackPressed checks the flag
 * again before letting the back key close the dialog.
 */
package com.obvador.screenrecorder.easy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;

/**
 * The app's dialog: a title bar with a close button, a content slot and up to two buttons. A
 * button with a listener calls it and leaves dismissing to the listener; a button without one
 * just dismisses the dialog.
 */
public class CommonDialog extends Dialog {

    /** Exists from construction, so callers may enable or disable it before show(). */
    public Button positiveButton;

    private Button negativeButton;

    private View titleBar;

    private TextView titleView;

    private View closeButton;

    private ViewGroup contentContainer;

    /** False keeps the back key from closing the dialog; outside touches follow setCanceledOnTouchOutside. */
    private boolean dismissible = true;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses a window feature that is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.durec_common_dialog);
        titleBar = findViewById(R.id.durec_common_dialog_title_bar);
        titleView = (TextView) findViewById(R.id.durec_common_dialog_title);
        closeButton = findViewById(R.id.durec_common_dialog_close);
        contentContainer = (ViewGroup) findViewById(R.id.durec_common_dialog_content);
        positiveButton = (Button) findViewById(R.id.durec_common_dialog_positive);
        negativeButton = (Button) findViewById(R.id.durec_common_dialog_negative);
        // which 0 marks the close button: it cancels the dialog.
        closeButton.setOnClickListener(new ButtonClickListener(this, 0, null));
    }

    public void setTitleVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonVisible(boolean visible) {
        setCloseVisible(visible);
    }

    public void setView(View view) {
        // Only one content view at a time: a new view replaces the old one rather than stacking
        // under it.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public void setMessageView(View view) {
        setView(view);
    }

    public void setDialogView(View view) {
        setView(view);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, textRes, DialogInterface.BUTTON_POSITIVE, listener);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, textRes, DialogInterface.BUTTON_NEGATIVE, listener);
    }

    private void bindButton(Button button, int textRes, int which,
                            DialogInterface.OnClickListener listener) {
        // Binding also makes the button visible, so a button that is never bound keeps whatever
        // visibility the layout gives it.
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new ButtonClickListener(this, which, listener));
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        setCancelable(dismissible);
    }

    public void setDialogCancelable(boolean cancelable) {
        setDismissible(cancelable);
    }

    @Override
    public void onBackPressed() {
        if (dismissible) {
            super.onBackPressed();
        }
    }

    private static class ButtonClickListener implements View.OnClickListener {
        private final CommonDialog dialog;
        private final int which;
        private final DialogInterface.OnClickListener listener;

        ButtonClickListener(CommonDialog dialog, int which, DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.which = which;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A listener takes over completely, and the dialog stays open unless the listener
            // closes it. Without one, the close button (which 0, never equal to BUTTON_POSITIVE -1
            // or BUTTON_NEGATIVE -2) cancels, which fires the cancel listener before dismissal,
            // while the two buttons only dismiss.
            if (listener != null) {
                listener.onClick(dialog, which);
            } else if (which == 0) {
                dialog.cancel();
            } else {
                dialog.dismiss();
            }
        }
    }
}
