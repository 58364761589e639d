/*
 * Turns a send result posted by FeedbackDialog.sendFeedback into a toast and an analytics event. A
 * what of 0 means failure, and any other value means success.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.os.Handler;
import android.os.Message;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class FeedbackHandler extends Handler {
    final FeedbackDialog dialog;

    FeedbackHandler(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The success text is the default and is replaced only when what is 0.
        int messageResId = R.string.durec_feedback_send_ok;
        if (msg.what == 0) {
            messageResId = R.string.durec_feedback_send_fail;
            dialog.reportEvent("feedback_fail", dialog.source);
        } else {
            dialog.reportEvent("feedback_success", dialog.source);
        }
        ToastHelper.show(dialog.context, messageResId);
    }
}
