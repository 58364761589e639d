/*
 * Runnable that resends stored feedback for its context; submitPendingFeedback queues it on
 * TaskExecutor.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;

final class FeedbackFlushTask implements Runnable {
    final Context context;

    FeedbackFlushTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FeedbackUtils.resendPendingFeedback(context);
    }
}
