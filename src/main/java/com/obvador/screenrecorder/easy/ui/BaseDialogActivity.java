/*
 * Creates a CommonDialog with no title bar or close button in onCreate, then calls parseIntent and
 * buildContent in that order, so subclasses read their extras before they fill the dialog through
 * the protected setters. The dialog is shown at the end of onCreate. Its dismiss listener finishes
 * the activity, so the activity lasts only as long as the dialog.
 */
package com.obvador.screenrecorder.easy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvador.screenrecorder.easy.BaseActivity;

/**
 * An activity that only hosts one {@link CommonDialog}: subclasses read their intent, then build
 * the dialog's content; the activity finishes when the dialog closes.
 */
public abstract class BaseDialogActivity extends BaseActivity {

    private CommonDialog dialog;

    protected abstract void parseIntent(Intent intent);

    protected abstract void buildContent();

    public abstract String getDialogName();

    @Override
    public String getPageName() {
        return getDialogName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the subclass hooks run, because every protected setter writes to this field
        // and would fail while it is null.
        dialog = new CommonDialog(this);
        dialog.setTitleVisible(false);
        dialog.setCloseVisible(false);
        parseIntent(getIntent());
        buildContent();
        dialog.setOnDismissListener(new FinishOnDismiss(this));
        dialog.show();
    }

    protected void setDialogCancelable(boolean cancelable) {
        dialog.setDialogCancelable(cancelable);
    }

    protected void setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    protected void setView(View view) {
        dialog.setView(view);
    }

    protected void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setPositiveButton(textRes, listener);
    }

    /** A null listener just closes the dialog (and so the activity). */
    protected void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(textRes, listener);
    }

    public void dismiss() {
        // The dismiss listener also reaches finish(); calling it here as well ends the activity
        // without waiting for the dismiss callback.
        dialog.dismiss();
        finish();
    }

    private static class FinishOnDismiss implements DialogInterface.OnDismissListener {
        private final BaseDialogActivity activity;

        FinishOnDismiss(BaseDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.finish();
        }
    }
}
