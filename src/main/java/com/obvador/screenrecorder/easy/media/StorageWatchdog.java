/*
 * Polls free storage every 5 seconds on its own thread while a recording runs. When
 * StorageUtils.hasEnoughSpace reports too little, it stops the recording with reason 2.
 */
package com.obvador.screenrecorder.easy.media;

import com.obvador.screenrecorder.easy.utils.StorageUtils;

/**
 * Check the left storage space during recording, this thread should run with the screen recorder.
 */
class StorageWatchdog extends Thread {

    private static final long FILE_SIZE_MIN = 104857600L;
    private volatile boolean stopRequested;
    final ScreenRecorder recorder;

    StorageWatchdog(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        // A stop request is seen only after the current sleep ends, so up to 5 seconds after
        // requestStop.
        while (!stopRequested) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!StorageUtils.hasEnoughSpace(FILE_SIZE_MIN)) {
                stopRequested = true;
                recorder.stopRecord(2);
            }
        }
    }

    public void requestStop() {
        stopRequested = true;
    }
}
