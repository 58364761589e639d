package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

import com.obvador.screenrecorder.easy.utils.Logger;

/**
 * Delayed click action for ChoiceDialog. If the dialog is still attached, it reports the choice to
 * the listener and dismisses the dialog; if not, it only logs.
 */
class ChoiceClickTask implements Runnable {

    final ChoiceDialog dialog;

    final View view;

    ChoiceClickTask(ChoiceDialog dialog, View v) {
        this.dialog = dialog;
        this.view = v;
    }

    @Override
    public void run() {
        if (dialog.attached) {
            if (dialog.listener != null) {
                // The view id is the row index set by inflateItems, so it also picks the item.
                dialog.listener.onItemClick(view, view.getId(), dialog.items.get(view.getId()));
            }
            dialog.dismiss();
        } else {
            Logger.log(ChoiceDialog.TAG, "DuSettingsRadioDialog has been detached from window");
        }
    }
}
