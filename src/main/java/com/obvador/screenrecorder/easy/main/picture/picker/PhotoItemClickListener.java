package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

import com.obvador.screenrecorder.easy.photopicker.event.PhotoItemCallback;

import java.util.ArrayList;

class PhotoItemClickListener implements PhotoItemCallback {

    final PhotoPickerFragment gridFragment;

    PhotoItemClickListener(PhotoPickerFragment fragment) {
        gridFragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, boolean showCamera) {
        // A camera tile takes grid position 0 when shown, so photos shift by one, e.g. position 3
        // becomes index 2.
        int index = showCamera ? position - 1 : position;
        // A new list copied from the paths of the directory shown, which the index points into.
        ArrayList<String> photos = new ArrayList<>(gridFragment.adapter.getCurrentPhotoPaths());
        PhotoPagerIntents.newBuilder()
                .setPhotos(photos)
                .setCurrentItem(index)
                .launch(gridFragment.getActivity());
    }
}
