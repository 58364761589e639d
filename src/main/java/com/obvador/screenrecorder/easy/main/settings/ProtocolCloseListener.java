package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

/**
 * Click listener that finishes the protocol activity it holds; that activity's toolbar back button
 * uses it.
 */
class ProtocolCloseListener implements View.OnClickListener {
    final DuRecordProtocolActivity activity;

    ProtocolCloseListener(DuRecordProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
