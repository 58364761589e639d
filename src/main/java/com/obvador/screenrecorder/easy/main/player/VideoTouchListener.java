/*
 * On each touch-down on the player container, restarts the hide countdown, then shows or hides the
 * controller depending on its current visibility. While a fade is still running, the show or hide
 * request is dropped.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {

    final BaseMediaPlayer player;

    VideoTouchListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            player.scheduleHideController();

            if (player.mediaController.getVisibility() == View.VISIBLE) {
                player.setMediaControllerVisibility(false);
            } else {
                player.setMediaControllerVisibility(true);
            }
        }

        return false;
    }
}
