/*
 * Told of stitched-row progress as a percentage, only when it changes.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

public interface ProgressListener {
    public void onProgress(int persent);
}
