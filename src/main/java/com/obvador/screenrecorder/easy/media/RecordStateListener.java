/*
 * Callbacks the recorder uses to report start, ticks, pause, resume, finish, errors and state
 * codes.
 */
package com.obvador.screenrecorder.easy.media;

public interface RecordStateListener {
    void onStarted();
    void onStateChanged(int errorCode);
    void onRecordFinished(int reason, String path, long duration);
    void onTimeTick(long time);
    void onError();
    void onPaused();
    void onResumed();
}
