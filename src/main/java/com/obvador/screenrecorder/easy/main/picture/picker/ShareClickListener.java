package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.PictureDialogs;

import java.util.ArrayList;

class ShareClickListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    ShareClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shares only the photo now shown, as a one-item list. The event is tracked after the
        // share call.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(activity.getCurrentPath());
        PictureDialogs.startShareActivity(activity, paths);
        activity.trackShareImage();
    }
}
