package com.obvador.screenrecorder.easy.main.picture.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Options of one photo pick; start() opens PhotoPickerActivity with them. The request code also
 * goes with the intent, since the picker opens the screen that the code asks for.
 */
public class PickerSession {
    private boolean showCamera = true;
    private int maxCount = 9;
    private boolean showGif;
    private boolean preview = true;

    public PickerSession setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PickerSession setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickerSession setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public PickerSession setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_CAMERA, showCamera);
        intent.putExtra(PhotoPickerActivity.EXTRA_COUNT, maxCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_GIF, showGif);
        intent.putExtra(PhotoPickerActivity.EXTRA_PREVIEW, preview);
        intent.putExtra(PhotoPickerActivity.EXTRA_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
