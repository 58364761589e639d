package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes each path in turn and logs one success or failure event per file. A failure does not
 * stop the remaining paths. Then the grid is loaded again with the selection cleared.
 */
class DeleteFilesTask implements Runnable {
    final PictureListFragment fragment;
    final ArrayList paths;

    DeleteFilesTask(PictureListFragment pictureListFragment, ArrayList paths) {
        this.fragment = pictureListFragment;
        this.paths = paths;
    }

    @Override
    public void run() {
        Iterator it = this.paths.iterator();
        while (it.hasNext()) {
            if (FileUtils.deleteRecursively(new File((String) it.next()))) {
                this.fragment.logDeleteSuccess();
            } else {
                this.fragment.logDeleteFail();
            }
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.resetSelection();
                }
            }
        });
    }
}
