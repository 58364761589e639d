package com.obvador.screenrecorder.easy.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button of the feedback dialog only while the feedback text is not empty.
 */
class FeedbackInputWatcher implements TextWatcher {
    final FeedbackDialog dialog;

    FeedbackInputWatcher(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        dialog.sendButton.setEnabled(s.toString().length() > 0);
    }
}
