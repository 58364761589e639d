/*
 * Drives the countdown once per second: each run lowers the owner's count, fades the digit out and
 * reschedules itself, or stops the countdown once nothing is left.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

class CountdownTicker implements Runnable {

	final CountdownWindowView owner;

	CountdownTicker(CountdownWindowView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// If the window is no longer showing, nothing is reposted, so the tick chain ends here.
		if (owner.showing) {
			owner.remainingSeconds--;
			if (owner.remainingSeconds > 0) {
				owner.playFadeOut();
				owner.postDelayed(this, 1000);
			} else {
				owner.stopCountdown();
			}
		}
	}

}
