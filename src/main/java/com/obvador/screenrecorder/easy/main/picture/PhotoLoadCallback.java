/*
 * Receives the directories loaded from the media store and refreshes the fragment. A null or empty
 * list only shows the empty state and updates the buttons. Otherwise it rebuilds allPictures,
 * recounts the directory entries, reapplies the current filter, drops selected pictures that no
 * longer exist and then updates the buttons.
 */
package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.photopicker.utils.PhotoDirectoriesCallback;

import java.util.List;

class PhotoLoadCallback implements PhotoDirectoriesCallback {
    final PictureListFragment fragment;

    PhotoLoadCallback(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public void onDirectoriesLoaded(List directories) {
        if (directories == null || directories.size() < 1) {
            this.fragment.updateViewState(LoadState.EMPTY);
            this.fragment.updateButtons();
            return;
        }
        this.fragment.setPictures(directories);
        this.fragment.buildDirectoryItems(directories);
        this.fragment.filterPictures(this.fragment.currentFilter);
        this.fragment.retainSelected();
        this.fragment.updateButtons();
    }
}
