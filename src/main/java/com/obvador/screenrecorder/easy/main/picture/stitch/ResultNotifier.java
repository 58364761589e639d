/*
 * Posted by MainThreadCallback; when run on the main thread it hands the stored RecognizeResult to
 * the wrapped callback.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

class ResultNotifier implements Runnable {
    final MainThreadCallback wrapper;
    final RecognizeResult result;

    ResultNotifier(MainThreadCallback wrapper, RecognizeResult result){
        this.wrapper = wrapper;
        this.result = result;
    }

    @Override public void run() {
        wrapper.callback.onResult(result);
    }
}
