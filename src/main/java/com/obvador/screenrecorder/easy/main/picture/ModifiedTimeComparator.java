/*
 * Sorts picture items newest first for the grid below its header. compare casts both arguments to
 * PictureItem, so any other element type throws ClassCastException.
 */
package com.obvador.screenrecorder.easy.main.picture;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
    final PictureListFragment fragment;

    ModifiedTimeComparator(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByDate((PictureItem) first, (PictureItem) second);
    }

    /**
     * Newer pictures (larger getDate()) come first; equal dates compare equal.
     */
    public int compareByDate(PictureItem first, PictureItem second) {
        return Long.compare(second.getDate(), first.getDate());
    }
}
