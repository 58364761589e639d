/*
 * Unchecked exception thrown when a video scan yields no result.
 */
package com.obvador.screenrecorder.easy.main.common;

public class VideoScanException extends IllegalStateException {

    public VideoScanException(int code, String message) {
        super(message);
    }
}
