/*
 * Handles the buttons of the microphone-unavailable dialog. The positive button broadcasts that
 * the microphone is unavailable and starts recording anyway, and the negative one reports an error
 * to the listener. Either click dismisses the dialog.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.DialogInterface;

import com.obvador.screenrecorder.easy.ui.AlertDialog;
import com.obvador.screenrecorder.easy.ui.DialogClickCallback;

class RecordDialogClickListener implements DialogClickCallback {

    final ScreenRecorder recorder;

    RecordDialogClickListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onClick(AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ScreenRecorder.sendMicUnavailableBroadcast(recorder.context);
            recorder.startScreenRecord();
        } else if (which == DialogInterface.BUTTON_NEGATIVE && recorder.listener != null) {
            recorder.listener.onError();
        }
        dialog.dismiss();
    }
}
