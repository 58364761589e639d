/*
 * Runnable that calls connect on the RecordNotificationManager it was built with, so connecting
 * can be posted as a task.
 */
package com.obvador.screenrecorder.easy.main.recorder;

class RecorderStartTask implements Runnable {
    final RecordNotificationManager recorder;

    RecorderStartTask(RecordNotificationManager recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.connect();
    }
}
