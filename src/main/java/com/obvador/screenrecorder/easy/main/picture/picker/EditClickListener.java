package com.obvador.screenrecorder.easy.main.picture.picker;

import android.content.Intent;
import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.PictureEditActivity;

class EditClickListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    EditClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the editor on the current photo with function 0. The path is read before finish()
        // closes the pager.
        Intent intent = new Intent(activity, PictureEditActivity.class);
        intent.putExtra("function", 0);
        intent.putExtra("path", activity.getCurrentPath());
        activity.startActivity(intent);
        activity.trackEditImage();
        activity.finish();
    }
}
