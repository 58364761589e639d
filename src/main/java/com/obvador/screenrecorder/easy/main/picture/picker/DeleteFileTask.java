package com.obvador.screenrecorder.easy.main.picture.picker;

import java.io.File;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

class DeleteFileTask implements Runnable {

    final DeleteConfirmListener owner;

    DeleteFileTask(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The path is read when the task runs, not when the dialog was confirmed.
        String path = owner.owner.activity.getCurrentPath();
        // On success the UI is updated on the main thread. On failure it is only tracked and
        // logged, and the page stays.
        if (FileUtils.deleteRecursively(new File(path))) {
            owner.owner.activity.trackDeleteSuccess();
            TaskExecutor.postToMainThread(new UpdateStateTask(this, path));
        } else {
            owner.owner.activity.trackDeleteFail();
            Logger.logError("Photo Preview", "Failed to delete image!");
        }
    }
}
