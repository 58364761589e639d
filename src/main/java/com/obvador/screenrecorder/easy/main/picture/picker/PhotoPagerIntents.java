package com.obvador.screenrecorder.easy.main.picture.picker;

/**
 * Entry point for building intents that open PhotoPagerActivity.
 */
public class PhotoPagerIntents {

    public static PhotoPagerIntentBuilder newBuilder() {
        return new PhotoPagerIntentBuilder();
    }
}
