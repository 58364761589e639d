/*
 * Checked exception carrying only a message, thrown when no activity can open a store link.
 */
package com.obvador.screenrecorder.easy.utils;

public class RecorderException extends Exception {
    public RecorderException(String msg) {
        super(msg);
    }
}
