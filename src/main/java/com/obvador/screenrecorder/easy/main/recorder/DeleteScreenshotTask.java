/*
 * Deletes a screenshot path off the caller's thread and reports the result through
 * LocalScreenshotOperator's success or failure analytics events.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.io.File;

final class DeleteScreenshotTask implements Runnable {
    final String path;

    /**
     * Only created by LocalScreenshotOperator.deleteScreenshot, after the path was checked as
     * non-empty and existing.
     */
    DeleteScreenshotTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        if (FileUtils.deleteRecursively(new File(path))) {
            LocalScreenshotOperator.logDeleteSuccess();
        } else {
            Logger.d("LocalScreenshotOperator", "deleteScreenshot: delete failed");
            LocalScreenshotOperator.logDeleteFailure();
        }
    }
}
