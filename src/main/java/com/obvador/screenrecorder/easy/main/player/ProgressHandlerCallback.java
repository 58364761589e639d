/*
 * Handles both loop messages on the player's Handler. A progress tick refreshes the time, bar and
 * buffer, then posts itself again after 200 ms until removed. A hide message fades the controller
 * out and schedules the next 4000 ms hide, so it repeats until cancelled.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.os.Handler;
import android.os.Message;

class ProgressHandlerCallback implements Handler.Callback {

    final BaseMediaPlayer player;

    ProgressHandlerCallback(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == BaseMediaPlayer.WHAT_UPDATE_PROGRESS) {
            player.updateProgress();
            player.updateBuffer();
            player.handler.sendEmptyMessageDelayed(BaseMediaPlayer.WHAT_UPDATE_PROGRESS, 200);
        } else if (msg.what == BaseMediaPlayer.WHAT_UPDATE_CTRL) {
            player.setMediaControllerVisibility(false);
            player.scheduleHideController();
        }

        return false;
    }
}
