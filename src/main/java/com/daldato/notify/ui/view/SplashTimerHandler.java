/*
 * Handler that runs the splash countdown. Message 1 updates the remaining-seconds text and reposts
 * itself each second. Message 2 dismisses with the timeout result 3.
 */
package com.daldato.notify.ui.view;

import android.os.Handler;
import android.os.Message;

import com.daldato.notify.ui.StringRes;

class SplashTimerHandler extends Handler {
    final SplashContainerView container;

    SplashTimerHandler(SplashContainerView view) {
        container = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            String timerTips = container.getContext().getResources()
                    .getString(StringRes.splash_timer_tips, container.totalSeconds - container.elapsedSeconds);
            container.timerText.setText(timerTips);
            container.elapsedSeconds++;
            // Clears any queued tick, so only one tick is pending at a time.
            container.handler.removeMessages(1);
            if (container.elapsedSeconds <= container.totalSeconds) {
                sendEmptyMessageDelayed(1, 1000);
            } else if (container.elapsedSeconds > container.totalSeconds) {
                sendEmptyMessage(2);
            }
        } else if (2 == msg.what) {
            // dismissed as timed out
            container.dismissWithResult(3);
        }
    }
}
