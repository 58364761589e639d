package com.obvador.screenrecorder.easy.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Deletes the ".temp" marker file once the media scanner has seen it: the marker only exists to
 * make the media store notice a newly made folder (FileUtils.ensureDirectory).
 */
class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final File file;

    ScanListener(File file) {
        this.file = file;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        file.delete();
    }
}
