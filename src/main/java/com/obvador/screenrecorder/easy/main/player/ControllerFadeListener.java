/*
 * Finishes a controller fade: when a fade-out ends, the controller is set INVISIBLE, so
 * VideoTouchListener treats it as hidden. Fade-ins need nothing, because visibility was set before
 * they started.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ControllerFadeListener extends AnimatorListenerAdapter {

    final BaseMediaPlayer player;
    final boolean visible;

    ControllerFadeListener(BaseMediaPlayer player, boolean visible) {
        this.player = player;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!visible) {
            player.mediaController.setVisibility(View.INVISIBLE);
        }
    }
}
