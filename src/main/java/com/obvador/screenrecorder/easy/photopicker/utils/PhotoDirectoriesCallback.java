package com.obvador.screenrecorder.easy.photopicker.utils;

import java.util.List;

/**
 * Receives the loaded directories (a list of PhotoDirectory) on the main thread.
 */
public interface PhotoDirectoriesCallback {
    void onDirectoriesLoaded(List directories);
}
