package com.obvador.screenrecorder.easy.photopicker.listener;

import com.obvador.screenrecorder.easy.photopicker.entity.Photo;

public interface OnPhotoCheckListener {
    /**
     * Called when a photo is checked or unchecked, with the selection count before the change.
     * Returning false refuses the change.
     */
    boolean onItemCheck(int index, Photo photo, boolean remove, int selectCountBefore);
}
