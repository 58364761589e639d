package com.obvador.screenrecorder.easy.ui;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * The app's alert dialog, made by {@link AlertDialogBuilder}. Made from a context that is not an
 * Activity (a service or the application), it opens as an overlay window like the floating
 * windows do.
 */
public class AlertDialog extends CommonDialog {

    public AlertDialog(Context context) {
        super(context);
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
    }
}
