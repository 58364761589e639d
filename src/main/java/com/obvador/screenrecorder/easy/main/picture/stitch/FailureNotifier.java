/*
 * Posted to the main thread by MainThreadCallback; running it forwards onFailure to the wrapped
 * callback.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

class FailureNotifier implements Runnable {
    final MainThreadCallback wrapper;

    FailureNotifier(MainThreadCallback wrapper){
        this.wrapper = wrapper;
    }

    @Override public void run() {
        wrapper.callback.onFailure();
    }
}
