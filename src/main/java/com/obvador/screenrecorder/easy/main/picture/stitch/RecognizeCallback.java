/*
 * Receives at most one outcome of a RecognizeTask: result, failure or cancellation.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

public interface RecognizeCallback {

    /**
     * call when result found
     */
    void onResult(RecognizeResult result);

    void onFailure();

    void onCancel();
}
