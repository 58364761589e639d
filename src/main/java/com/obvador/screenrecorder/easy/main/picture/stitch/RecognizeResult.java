package com.obvador.screenrecorder.easy.main.picture.stitch;

public class RecognizeResult {

    /**
     * Start row of the best-weighted run in the first bitmap, plus matchLength / 2.
     */
    public int posA;

    public int posB;

    /**
     * Length of the best-weighted run.
     */
    public int matchLength;

}
