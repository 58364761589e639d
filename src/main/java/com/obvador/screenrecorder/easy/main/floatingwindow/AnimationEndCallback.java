/*
 * When an animation completes, makes the manager's center view clickable again, runs the optional
 * endAction if one was given, and only then marks the action menu open.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class AnimationEndCallback implements SimpleCallback {

    final FloatingWindowManager manager;
    final Runnable endAction;

    AnimationEndCallback(FloatingWindowManager manager, Runnable endAction) {
        this.manager = manager;
        this.endAction = endAction;
    }

    @Override
    public void onComplete() {
        this.manager.centerView.setClickable(true);
        if(this.endAction != null) {
            this.endAction.run();
        }

        this.manager.actionMenu.setOpen(true);
    }

}
