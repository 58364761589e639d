/*
 * Runs the dismissed callback only when the dialog closes without a confirmed delete, judged by
 * the static flag that DeleteDialogClickListener sets.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.DialogInterface;

final class DeleteDismissListener implements DialogInterface.OnDismissListener {
    final OnDismissedCallback callback;



    DeleteDismissListener(OnDismissedCallback dismissedCallback) {
        callback = dismissedCallback;
    }








    public void onDismiss(DialogInterface dialog) {
        if (!LocalVideoActions.deleteConfirmed && callback != null) {
            callback.onDismissed();
        }
    }
}
