/*
 * Posted to the main thread by MainThreadCallback; running it forwards onCancel to the wrapped
 * callback.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

class CancelNotifier implements Runnable {
    final MainThreadCallback wrapper;

    CancelNotifier(MainThreadCallback wrapper){
        this.wrapper = wrapper;
    }

    @Override public void run() {
        wrapper.callback.onCancel();
    }
}
