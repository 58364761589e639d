/*
 * Click listener that finishes the about activity it holds; the about toolbar's back button uses
 * it.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final DuRecordAboutActivity activity;

    AboutCloseListener(DuRecordAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
