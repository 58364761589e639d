/*
 * Links a RecordNotificationManager to the recording service. On connection it takes the service
 * from the binder, registers the manager's recordListener on it and resets the manager's state. A
 * disconnect changes nothing.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingServiceBinder;

class RecorderServiceConnection implements ServiceConnection {
    final RecordNotificationManager recorder;

    RecorderServiceConnection(RecordNotificationManager recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returned a FloatingServiceBinder; any other binder throws
        // ClassCastException here.
        recorder.recordService = ((FloatingServiceBinder) service).getService();
        recorder.recordService.addListener(recorder.recordListener);
        recorder.resetState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
