package com.obvador.screenrecorder.easy.main.picture.picker;

import android.content.DialogInterface;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete is tracked on confirm. File work goes to TaskExecutor, and the result returns
        // via postToMainThread.
        owner.activity.trackDeleteImage();
        TaskExecutor.execute(new DeleteFileTask(this));
    }
}
