/*
 * Background step of a deletion: removes the file or folder at the path and hands the outcome to
 * DeleteResultTask through TaskExecutor.runOnUiThread, carrying the analytics category along as
 * source.
 */
package com.obvador.screenrecorder.easy.main.videos;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.File;

final class DeleteFileTask implements Runnable {
    final String source;
    final String path;






    DeleteFileTask(String filePath, String eventSource) {
        path = filePath;
        source = eventSource;
    }









    public void run() {

        boolean deleted = false;
        // A null path counts as a failure, so the fail toast and fail event still follow.
        if (path != null) {
            deleted = FileUtils.deleteRecursively(new File(path));
        }
        TaskExecutor.runOnUiThread(new DeleteResultTask(this, deleted));
    }


}
