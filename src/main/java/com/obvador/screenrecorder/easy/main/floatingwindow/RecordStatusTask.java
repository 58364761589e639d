/*
 * Applies the outcome of a finished recording on the manager. It resets the views and the center
 * position, reacts to the status code, then sends file and timing reports. The status, path and
 * time are captured at construction so the task can run later. The reports always come after the
 * UI changes.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.text.TextUtils;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class RecordStatusTask implements Runnable {
    final FloatingWindowManager manager;
    final int status;
    final String filePath;
    final long time;

    RecordStatusTask(FloatingWindowManager manager, int status, String filePath, long time) {
        this.manager = manager;
        this.status = status;
        this.filePath = filePath;
        this.time = time;
    }

    @Override
    public void run() {
        manager.updateViews(14);
        manager.restoreCenter();
        // Only statuses 0, 1, 2 and 5 have their own reaction; any other value goes straight to
        // the reporting below.
        if (status == 0) {
            // For status 0 the toast appears only when no file path came back.
            if (TextUtils.isEmpty(filePath)) {
                ToastHelper.showText(manager.context, manager.context.getString(R.string.durec_floatbutton_record_file_null));
            }
        } else if (status == 1) {
            manager.showToastRes(R.string.durec_stop_timeout);
        } else if (status == 2) {
            manager.startNoSpaceWarnActivity();
        } else if (status == 5) {
            manager.registerUserPresentReceiver();
        }
        // This check does not depend on the status, so an empty or null path is reported as a
        // missing file for every status.
        if (!TextUtils.isEmpty(filePath)) {
            manager.updateFileInfo(filePath);
        } else {
            manager.reportRecordFileNull(status);
        }
        // All three reports use the same time value that was passed in at construction.
        manager.reportRecordTime(time);
        manager.reportRunTime(time);
        manager.reportRecordFinish(status, time);
    }
}
