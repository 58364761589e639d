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
     * Uses a long difference tested only for sign, so large date gaps are never squeezed into an
     * int.
     */
    public int compareByDate(PictureItem pictureItem, PictureItem pictureItem2) {
        long date = pictureItem.getDate() - pictureItem2.getDate();
        return date >= 0 ? 1 : -1;
    }
}
