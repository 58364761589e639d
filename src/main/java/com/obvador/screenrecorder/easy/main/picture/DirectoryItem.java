/*
 * Model for one row of the filter popup: a picture mode, its picture count and a fixed sort
 * position.
 */
package com.obvador.screenrecorder.easy.main.picture;

class DirectoryItem {
    public int count;
    public int sortOrder;
    public PictureMode type;
    final PictureListFragment fragment;

    DirectoryItem(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }
}
