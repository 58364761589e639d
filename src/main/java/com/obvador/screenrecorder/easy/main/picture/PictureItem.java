/*
 * Row model for the grid: a Photo plus a selection flag and the mode of the folder it came from.
 */
package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.photopicker.entity.Photo;

class PictureItem extends Photo {
    public boolean selected;
    public PictureMode type;
    final PictureListFragment fragment;

    PictureItem(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }
}
