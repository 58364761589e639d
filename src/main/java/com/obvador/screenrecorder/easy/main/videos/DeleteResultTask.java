/*
 * Second half of a deletion: shows a success or failure toast and reports the matching analytics
 * event, using the category saved in the DeleteFileTask.
 */
package com.obvador.screenrecorder.easy.main.videos;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class DeleteResultTask implements Runnable {
    final boolean deleted;

    final DeleteFileTask task;




    DeleteResultTask(DeleteFileTask fileTask, boolean result) {
        task = fileTask;
        deleted = result;
    }






    public void run() {
        if (deleted) {
            ToastHelper.show(R.string.durec_del_success);
            // Reports "local_delete_success" under that category, or nothing when the category is
            // empty.
            LocalVideoActions.reportDeleteSuccess(task.source);

        } else {
            ToastHelper.show(R.string.durec_del_fail);
            LocalVideoActions.reportDeleteFail(task.source);
        }
    }
}
