/*
 * Animation listener for DurecSwitchButton. When a thumb animation starts, it sets the track and
 * thumb to the checked or normal drawables for the target state it was built with.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.obvador.screenrecorder.easy.R;

class SwitchAnimationListener extends AnimatorListenerAdapter {
    final boolean checked;

    final DurecSwitchButton switchButton;

    SwitchAnimationListener(DurecSwitchButton switchButton, boolean checked) {
        this.switchButton = switchButton;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationEnd(animation);
        // Because this runs at start, the colours change before the thumb finishes sliding. A
        // cancelled animation has already applied its drawables, and the next animation's start
        // overwrites them.
        switchButton.track.setBackgroundResource(checked ? R.drawable.durec_switch_btn_track_checked : R.drawable.durec_switch_btn_track_normal);
        switchButton.thumb.setBackgroundResource(checked ? R.drawable.durec_switch_btn_thumb_checked : R.drawable.durec_switch_btn_thumb_normal);
    }
}
