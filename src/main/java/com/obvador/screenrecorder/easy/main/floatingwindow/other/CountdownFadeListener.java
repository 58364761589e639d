/*
 * Links the end of the countdown fade-out to the next digit: when the fade finishes, the owner
 * writes its current count and plays the scale-in animation.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.view.animation.Animation;

class CountdownFadeListener implements Animation.AnimationListener {

	final CountdownWindowView owner;

	CountdownFadeListener(CountdownWindowView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.refreshCountdownText();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
