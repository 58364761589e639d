/*
 * Closes the picker activity on any click of the view it is attached to.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PhotoPickerActivity activity;

    FinishClickListener(final PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
