/*
 * Every 500 ms, switches the time text between the saved pendingText and empty text and posts
 * itself again. Once pendingText is null, it stops rescheduling.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.center;

class  BlinkTask implements Runnable {
    boolean blinkOn;
    final CenterFloatingCard owner;

     BlinkTask(CenterFloatingCard centerFloatingCard) {
        this.owner = centerFloatingCard;
        this.blinkOn = false;
    }

    @Override
    public void run() {
        if (this.owner.pendingText != null) {
            this.blinkOn = !this.blinkOn;
            this.owner.timeText.setText(this.blinkOn ? this.owner.pendingText : "");
            this.owner.postDelayed(this, 500);
        }
    }
}
