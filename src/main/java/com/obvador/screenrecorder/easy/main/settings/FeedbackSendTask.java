/*
 * Runnable started on a new thread that passes the dialog's feedbackText to sendFeedback.
 */
package com.obvador.screenrecorder.easy.main.settings;

class FeedbackSendTask implements Runnable {
    final FeedbackDialog dialog;

    FeedbackSendTask(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.sendFeedback(dialog.feedbackText);
    }
}
