/*
 * Reports a cancelled dialog to the recorder's state listener as an error, and does nothing when
 * no listener is set.
 */
package com.obvador.screenrecorder.easy.media;

import com.obvador.screenrecorder.easy.ui.AlertDialog;
import com.obvador.screenrecorder.easy.ui.DialogCancelCallback;

class DialogCancelListener implements DialogCancelCallback {

    final ScreenRecorder recorder;

    DialogCancelListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        if (recorder.listener != null) {
            recorder.listener.onError();
        }
    }
}
