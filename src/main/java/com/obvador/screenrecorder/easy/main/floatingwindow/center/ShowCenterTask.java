package com.obvador.screenrecorder.easy.main.floatingwindow.center;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;

 /**
  * Runs 500 ms after fadeInAfterDelay and acts only if the card is still shown at that moment.
  */
 class ShowCenterTask implements Runnable {
    final CenterFloatingCard owner;
    final int offsetY;

     ShowCenterTask(CenterFloatingCard centerFloatingCard, int offsetY) {
        this.owner = centerFloatingCard;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        if (this.owner.isShowing()) {
            // Moves the window down by offsetY, then fades it in over 200 ms.
            this.owner.moveWindowBy(0, this.offsetY);
            this.owner.animate().alpha(1.0F).setDuration(200).start();
            FloatingWindowManager.getInstance(owner.getContext()).updateMenuAngles();
            FloatingWindowManager.getInstance(owner.getContext()).setIdleFadeStopped(false);
            // The move can change the edge region, so the half view is re-aimed.
            if (this.owner.isHalfShown()) {
                this.owner.halfView.setRotation(this.owner.getRotationByRegion());
            }
        }
    }
}
