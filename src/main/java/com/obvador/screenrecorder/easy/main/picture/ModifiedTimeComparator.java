package com.obvador.screenrecorder.easy.main.picture;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
    final PictureListFragment fragment;

    ModifiedTimeComparator(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByDate((PictureItem) obj, (PictureItem) obj2);
    }

    /**
     * Newer pictures (larger getDate()) come first; equal dates compare equal.
     */
    public int compareByDate(PictureItem pictureItem, PictureItem pictureItem2) {
        return Long.compare(pictureItem2.getDate(), pictureItem.getDate());
    }
}
