package com.obvador.screenrecorder.easy.main.picture.picker;

import android.content.Intent;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.io.IOException;

/**
 * Starts the camera with request code 1.
 */
class AddPhotoClickListener implements View.OnClickListener {

    final PhotoPickerFragment gridFragment;

    AddPhotoClickListener(PhotoPickerFragment fragment) {
        gridFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = gridFragment.cameraHelper.createIntent();
            gridFragment.startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.show(R.string.durec_camera_window_error);
        }
    }
}
