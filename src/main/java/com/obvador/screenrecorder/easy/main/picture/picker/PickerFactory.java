/*
 * Each call to create returns a new PickerSession.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

public class PickerFactory {
    public static PickerSession create() {
        return new PickerSession();
    }
}
