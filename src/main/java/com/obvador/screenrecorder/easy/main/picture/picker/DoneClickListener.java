/*
 * Handles the done button on the picker activity: it either hands back the photos selected in the
 * fragment's grid and closes the activity, or shows a hint.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.util.ArrayList;

class DoneClickListener implements View.OnClickListener {
    final PhotoPickerActivity activity;

    DoneClickListener(final PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final ArrayList result = activity.pickerFragment.getAdapter().getSelectedPhotos();
        // At least two photos are needed; with zero or one selected, the activity stays open and
        // the toast is shown. The analytics event below is reported in both cases.
        if (result.size() > 1) {
            PhotoPickerActivity.returnSelectedPhotos(activity, result);
            activity.finish();
        } else {
            ToastHelper.show(R.string.durec_picture_stitch_enable);
        }

        AnalyticsTracker.getInstance().reportEvent("image_edit", "done_click", null);
    }
}
